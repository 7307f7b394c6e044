/*
 * After a player breaks any block on the server, hands the world, player, position, broken state
 * and tool to GroundForaging.afterDig. Because it injects at the tail of playerDestroy, it runs
 * after vanilla's own playerDestroy logic for that break.
 */
package dev.ixravo.mixin;

import dev.ixravo.GroundForaging;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
abstract class EarlySurvivalBlockMixin {
	@Inject(method = "playerDestroy", at = @At("TAIL"))
	private void ixravo$handPebble(ServerLevel world, ServerPlayer player, BlockPos pos,
		BlockState state, BlockEntity blockEntity, ItemStack tool, CallbackInfo ci) {
		// The block entity is not passed on; only the state, position and tool describe the dig.
		GroundForaging.afterDig(world, player, pos, state, tool);
	}
}
