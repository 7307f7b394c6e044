/*
 * Client keys for vein mining: one held key whose state is mirrored to the server, and one that
 * flips between fuzzy and precise matching. Each client tick handles matching presses first, then
 * sync sends the held state only when it differs from what was last sent.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class VeinMiningKey {
    private static KeyMapping key;
    private static KeyMapping matching;
    /**
     * Held state last sent to the server; cleared on disconnect so the next connection starts from
     * not held and a held key is sent again.
     */
    private static boolean sent;

    private VeinMiningKey() {
    }

    static void register() {
        KeyMapping.Category category = KeyMapping.Category.register(
                IxraVo.id("mining"));
        key = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.vein_mining", InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_GRAVE_ACCENT, category));
        ClientPlayConnectionEvents.DISCONNECT.register((connection, client) -> sent = false);
        matching = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.vein_matching", InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_H, category));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player != null && client.gui.screen() == null) {
                while (matching.consumeClick()) {
                    // Each press flips the mode and sends it at once with the current held state,
                    // rather than waiting for a held change.
                    VeinMining.clientFuzzy = !VeinMining.clientFuzzy;
                    client.player.sendOverlayMessage(Component.literal("Veinminer: "
                            + (VeinMining.clientFuzzy ? "Fuzzy" : "Precise")));
                    if (ClientPlayNetworking.canSend(VeinMining.Input.TYPE)) {
                        ClientPlayNetworking.send(new VeinMining.Input(isHeld(client), VeinMining.clientFuzzy));
                    }
                }
            }
            sync(false);
        });
    }

    static boolean isHeld(Minecraft client) {
        // Counts as released while a screen is open or before a player exists, so opening a menu
        // ends the held state on the next sync.
        return key != null && key.isDown() && client.player != null && client.gui.screen() == null;
    }

    public static void sync(boolean startingBreak) {
        boolean active = isHeld(Minecraft.getInstance());
        // Passing true resends while the key is held, even when sent already matches.
        if ((active != sent || startingBreak && active)
                && ClientPlayNetworking.canSend(VeinMining.Input.TYPE)) {
            ClientPlayNetworking.send(new VeinMining.Input(active, VeinMining.clientFuzzy));
            sent = active;
        }
    }
}
