/*
 * Stops flowing fluids from moving between two positions when ChunkClaims.automation forbids
 * movement between them. The check runs both when a fluid spreads into a block and when its path
 * through a wall is evaluated.
 */
package dev.ixravo.mixin;

import dev.ixravo.multiplayer.ChunkClaims;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FlowingFluid.class)
abstract class ClaimFluidMixin {
    @Inject(method = "spreadTo", at = @At("HEAD"), cancellable = true)
    private void ixravo$fluid(LevelAccessor accessor, BlockPos p, BlockState state, Direction direction,
            FluidState fluid, CallbackInfo ci) {
        // spreadTo receives only the target, so the source is found by stepping back against the
        // flow; for example, water spreading east into p comes from the block west of p.
        if (accessor instanceof Level world
                && !ChunkClaims.automation(world, p.relative(direction.getOpposite()), p)) ci.cancel();
    }

    @Inject(method = "canPassThroughWall", at = @At("HEAD"), cancellable = true)
    private static void ixravo$fluidBoundary(Direction direction, BlockGetter getter, BlockPos from,
            BlockState fromState, BlockPos to, BlockState toState, CallbackInfoReturnable<Boolean> ci) {
        // Getters that are not a Level are not checked and follow vanilla.
        if (getter instanceof Level world && !ChunkClaims.automation(world, from, to)) ci.setReturnValue(false);
    }
}
