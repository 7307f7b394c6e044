/*
 * Removes positions from a server explosion's list of blocks to break when they are claimed or
 * protected by PersonalLoot.
 */
package dev.ixravo.mixin;

import dev.ixravo.multiplayer.ChunkClaims;
import dev.ixravo.multiplayer.PersonalLoot;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ServerExplosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerExplosion.class)
abstract class ClaimExplosionMixin {
    @Shadow public abstract ServerLevel level();

    @Inject(method = "calculateExplodedPositions", at = @At("RETURN"), cancellable = true)
    private void ixravo$blast(CallbackInfoReturnable<List<BlockPos>> ci) {
        // A position is dropped if either check protects it. The survivors are collected into a
        // new mutable ArrayList that replaces the returned list.
        List<BlockPos> affected = ci.getReturnValue().stream()
                .filter(p -> !ChunkClaims.protectedAt(level(), p)
                        && !PersonalLoot.protect(level(), p))
                .collect(Collectors.toCollection(ArrayList::new));
        ci.setReturnValue(affected);
    }
}
