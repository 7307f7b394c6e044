/*
 * Multiplies the destroy progress that getDestroyProgress returns for every block by
 * GroundForaging.logProgressMultiplier; that method alone decides which states and players are
 * affected.
 */
package dev.ixravo.mixin;

import dev.ixravo.GroundForaging;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Scales the destroy progress of logs by {@link GroundForaging#logProgressMultiplier}. */
@Mixin(BlockBehaviour.class)
abstract class HandLogBreakingMixin {
	@Inject(method = "getDestroyProgress", at = @At("RETURN"), cancellable = true)
	private void ixravo$slowerHandLogs( BlockState state, Player player, BlockGetter world, BlockPos pos, CallbackInfoReturnable<Float> ci ) {
		// Applied to the final return value: a multiplier of 0.5 turns 0.1 progress per tick into
		// 0.05, doubling the ticks to break, while 1 leaves it unchanged.
		ci.setReturnValue(ci.getReturnValue() * GroundForaging.logProgressMultiplier(state, player));
	}
}
