/*
 * Makes a block unpushable by pistons when ChunkClaims.automation forbids moving it across the
 * boundary it would cross, or when PersonalLoot knows the block's position.
 */
package dev.ixravo.mixin;

import dev.ixravo.multiplayer.ChunkClaims;
import dev.ixravo.multiplayer.PersonalLoot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PistonBaseBlock.class)
abstract class ClaimPistonMixin {
    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private static void ixravo$piston(BlockState state, Level w, BlockPos p, Direction direction,
            boolean allowDestroy, Direction pistonDirection, CallbackInfoReturnable<Boolean> ci) {
        // The destination is one step from p along the push direction. The PersonalLoot lookup
        // runs only on a server level.
        if (!ChunkClaims.automation(w, p, p.relative(direction))
                || w instanceof ServerLevel s && PersonalLoot.known(s, p)) {
            ci.setReturnValue(false);
        }
    }
}
