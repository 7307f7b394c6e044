/*
 * Links leaf ticks to FastLeafDecay. After each scheduled leaf tick, it reports the leaf's current
 * state. Random ticks are cancelled while FastLeafDecay says that leaf is waiting, so vanilla
 * random-tick handling does not run for it in the meantime.
 */
package dev.ixravo.mixin;

import dev.ixravo.FastLeafDecay;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LeavesBlock.class)
abstract class FastLeafDecayMixin {
	@Inject(method = "tick", at = @At("RETURN"))
	private void ixravo$queueDecay(BlockState state, ServerLevel level, BlockPos pos,
		RandomSource random, CallbackInfo callback) {
		// The state is read again from the level because the vanilla tick may have changed it,
		// which can leave the passed-in state stale.
		FastLeafDecay.update(level, pos, level.getBlockState(pos));
	}

	@Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
	private void ixravo$waitForDecay(BlockState state, ServerLevel level, BlockPos pos,
		RandomSource random, CallbackInfo callback) {
		if (FastLeafDecay.waiting(level, pos, state))
			callback.cancel();
	}
}
