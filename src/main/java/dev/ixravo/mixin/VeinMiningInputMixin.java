/*
 * Calls VeinMiningKey.sync(true) whenever the local player starts breaking a block, at the head of
 * the client game mode's startDestroyBlock so it runs before that method's own handling.
 */
package dev.ixravo.mixin;

import dev.ixravo.VeinMiningKey;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
abstract class VeinMiningInputMixin {

    @Inject(method = "startDestroyBlock", at = @At("HEAD"))
    private void ixravo$syncVeinMining(BlockPos pos, Direction face, CallbackInfoReturnable<Boolean> result) {
        VeinMiningKey.sync(true);
    }

}
