/*
 * Makes the server level's mayInteract return false wherever ChunkClaims.allowed denies the entity
 * at the position, so callers of mayInteract treat claimed positions as off-limits.
 */
package dev.ixravo.mixin;

import dev.ixravo.multiplayer.ChunkClaims;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
abstract class ClaimInteractionMixin {
    @Inject(method = "mayInteract", at = @At("HEAD"), cancellable = true)
    private void ixravo$claim(Entity entity, BlockPos pos, CallbackInfoReturnable<Boolean> ci) {
        if (!ChunkClaims.allowed((ServerLevel) (Object) this, pos, entity)) ci.setReturnValue(false);
    }
}
