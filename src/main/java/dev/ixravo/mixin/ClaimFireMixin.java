/*
 * Stops fire from acting on claimed positions through three fire-block hooks: burning out a block,
 * deciding whether fire may sit at a position, and the ignite odds used when fire spreads.
 */
package dev.ixravo.mixin;

import dev.ixravo.multiplayer.ChunkClaims;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.FireBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FireBlock.class)
abstract class ClaimFireMixin {
    /**
     * Cancelling here leaves the block at p unburnt and skips the rest of the burn-out step.
     */
    @Inject(method = "checkBurnOut", at = @At("HEAD"), cancellable = true)
    private void ixravo$burn(Level w, BlockPos p, int chance, RandomSource random, int age, CallbackInfo ci) {
        if (ChunkClaims.protectedAt(w, p)) ci.cancel();
    }

    @Inject(method = "isValidFireLocation", at = @At("HEAD"), cancellable = true)
    private void ixravo$ignite(BlockGetter getter, BlockPos p, CallbackInfoReturnable<Boolean> ci) {
        // Claims can only be looked up through a full Level; other getters fall through to
        // vanilla.
        if (getter instanceof Level w && ChunkClaims.protectedAt(w, p)) ci.setReturnValue(false);
    }

    @Inject(method = "getIgniteOdds(Lnet/minecraft/world/level/LevelReader;Lnet/minecraft/core/BlockPos;)I",
            at = @At("HEAD"), cancellable = true)
    private void ixravo$fireSpread(LevelReader reader, BlockPos p,
            CallbackInfoReturnable<Integer> ci) {
        // Ignite odds of 0 stop fire from spreading onto p; readers that are not a Level are left
        // to vanilla.
        if (reader instanceof Level world && ChunkClaims.protectedAt(world, p)) ci.setReturnValue(0);
    }
}
