/*
 * Makes a container's stillValid check fail for a player whom ChunkClaims.allowed denies at the
 * container's position, so an open menu is treated as no longer valid.
 */
package dev.ixravo.mixin;

import dev.ixravo.multiplayer.ChunkClaims;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BaseContainerBlockEntity.class)
abstract class ClaimContainerMixin {
    @Inject(method = "stillValid", at = @At("HEAD"), cancellable = true)
    private void ixravo$access(Player p, CallbackInfoReturnable<Boolean> ci) {
        BlockEntity be = (BlockEntity) (Object) this;
        // A block entity with no level skips the claim check and falls through to the vanilla
        // test.
        if (be.getLevel() != null && !ChunkClaims.allowed(be.getLevel(), be.getBlockPos(), p))
            ci.setReturnValue(false);
    }
}
