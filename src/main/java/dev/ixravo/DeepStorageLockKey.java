/*
 * Turns a block-use click on a deep storage block, made while the lock modifier is held, into a
 * lock request to the server, and cancels the normal use. A tick listener clears the latch
 * whenever there is no player, a screen is open, or the use key is released. As a result, one
 * continuous hold of the use key sends at most one request.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixravo.block.DeepStorageBlock;
import dev.ixravo.block.DeepStorageLock;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;

final class DeepStorageLockKey {
    // Set once a lock request was sent, so a held use key sends only one request until released.
    private static boolean latched;

    static void register() {
        // The modifier binding defaults to left control and is listed under its own storage
        // category.
        var key = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.experience_works.storage_lock_modifier", InputConstants.Type.KEYBOARD, InputConstants.KEY_LCONTROL, KeyMapping.Category.register(IxraVo.id("storage"))));
        ClientTickEvents.END_CLIENT_TICK.register(client -> { if (client.player == null || client.gui.screen() != null || !client.options.keyUse.isDown()) latched = false; });
        Identifier phase = IxraVo.id("storage_lock_input");
        // The custom phase is ordered before the default phase, so this listener sees the click
        // before default-phase use handlers.
        UseBlockCallback.EVENT.addPhaseOrdering(phase, Event.DEFAULT_PHASE);
        UseBlockCallback.EVENT.register(phase, (player, world, hand, hit) -> {
            // Right control also counts as the modifier, but only while the binding is still at
            // its default. Clicks on the server side, without the modifier, or on other blocks
            // pass through untouched.
            if (!world.isClientSide() || !(key.isDown() || key.isDefault() && InputConstants.isKeyDown(InputConstants.KEY_RCONTROL)) || !(world.getBlockState(hit.getBlockPos()).getBlock() instanceof DeepStorageBlock)) return InteractionResult.PASS;
            // The boolean sent with the position records whether the off hand made the click.
            if (!latched && ClientPlayNetworking.canSend(DeepStorageLock.Request.TYPE)) { ClientPlayNetworking.send(new DeepStorageLock.Request(hit.getBlockPos(), hand == InteractionHand.OFF_HAND)); latched = true; }
            // FAIL is returned even when the latch blocks sending or the channel is unavailable.
            // This means a modifier click on a storage block never falls through to normal block
            // use.
            return InteractionResult.FAIL;
        });
    }
}
