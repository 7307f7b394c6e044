/*
 * Gives crops on energetic farmland a second random tick. Each random tick in a chunk first runs
 * normally. Then, if both config switches are on and the block is a crop directly above the
 * farmland, the tick is repeated on the block's current state.
 */
package dev.ixravo.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ServerLevel.class)
abstract class EnergeticCropGrowthMixin {
	@WrapOperation(method = "tickChunk",
		at = @At(value = "INVOKE",
			target = "Lnet/minecraft/world/level/block/state/BlockState;randomTick(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/util/RandomSource;)V"))
	private void ixravo$extraCropTick(BlockState state, ServerLevel level,
		BlockPos pos, RandomSource random,
		Operation<Void> original) {
		// The vanilla tick runs first for every block, whatever the checks below decide.
		original.call(state, level, pos, random);
		// A block counts as a crop if it is in the crops tag or is a CropBlock.
		if (!GameplayConfig.feature("energetic_crop_growth")
			|| !GameplayConfig.content("energetic_farmland")
			|| (!state.is(BlockTags.CROPS) && !(state.getBlock() instanceof CropBlock))
			|| !level.getBlockState(pos.below()).is(ModBlocks.ENERGETIC_FARMLAND))
			return;
		// The state is read again because the first tick may have grown the crop. If that tick
		// turned it into a different block, the block check fails and there is no second tick.
		BlockState current = level.getBlockState(pos);
		if (current.is(state.getBlock()) && current.isRandomlyTicking())
			original.call(current, level, pos, random);
	}
}
