/*
 * Refuses a player's use of an item on a block when the claim rules deny that player either the
 * clicked block or the block beside the clicked face.
 */
package dev.ixravo.mixin;

import dev.ixravo.multiplayer.ChunkClaims;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
abstract class ClaimUseMixin {
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void ixravo$use(ServerPlayer player, Level world, ItemStack stack, InteractionHand hand,
            BlockHitResult hit, CallbackInfoReturnable<InteractionResult> ci) {
        // The neighbour on the hit face is where a placed block would go, so both positions must
        // be allowed. FAIL ends the use before vanilla runs.
        if (!ChunkClaims.allowed(world, hit.getBlockPos(), player)
                || !ChunkClaims.allowed(world, hit.getBlockPos().relative(hit.getDirection()), player)) {
            ci.setReturnValue(InteractionResult.FAIL);
        }
    }
}
