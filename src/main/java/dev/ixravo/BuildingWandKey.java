/*
 * Registers a client key (default V) and an end-of-tick handler that turn wand-key taps and
 * mouse-wheel motion into building-wand packets. A tap of the key sends an OpenSettings packet
 * once it is released, but only if the wheel was not used during the hold. Holding the key or Ctrl
 * while scrolling sends a Scroll packet instead. The tick handler and scroll share the static
 * scrolled flag and pendingSettings hand, so a scroll during a hold cancels the settings packet.
 * Until register has run, key is null and scroll declines every wheel event.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixravo.item.BuildingWandItem;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import org.lwjgl.glfw.GLFW;

/** Client key and scroll controls for the building wand. */
public final class BuildingWandKey {
    private static KeyMapping key;
    /**
     * Hand that held the wand when the tap began; on release it must still match the current hand,
     * so switching hands mid-press sends nothing.
     */
    private static InteractionHand pendingSettings;
    private static boolean scrolled;

    private BuildingWandKey() {}

    static void register() {
        KeyMapping.Category category = KeyMapping.Category.register(IxraVo.id("building"));
        key = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.building_wand",
                InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_V,
                category));
        ClientTickEvents.END_CLIENT_TICK.register(BuildingWandKey::tick);
    }

    private static InteractionHand activeHand(Minecraft client) {
        if (client.player == null
                || client.player.isSpectator()
                || client.gui.screen() != null
                || !client.isWindowActive()
                || client.player.containerMenu != client.player.inventoryMenu) {
            return null;
        }
        return BuildingWandItem.heldHand(client.player);
    }

    private static void tick(Minecraft client) {
        // Only whether any click arrived this tick matters; draining the rest keeps several queued
        // presses from counting as several taps on later ticks.
        boolean pressed = key.consumeClick();
        while (key.consumeClick()) {
            // Discard the remaining queued clicks.
        }

        InteractionHand hand = activeHand(client);
        // Losing the wand, opening a screen, unfocusing the window or becoming a spectator cancels
        // any pending tap and clears the scroll mark.
        if (hand == null) {
            pendingSettings = null;
            scrolled = false;
            return;
        }
        if (pressed && !scrolled) {
            pendingSettings = hand;
        }
        // While the key is held nothing is decided; the outcome is chosen on the first tick after
        // release.
        if (key.isDown()) {
            return;
        }

        // Example: press V, scroll once, release: scrolled is true, so no packet is sent and both
        // fields reset for the next press.
        if (!scrolled
                && pendingSettings == hand
                && ClientPlayNetworking.canSend(BuildingWandItem.OpenSettings.TYPE)) {
            ClientPlayNetworking.send(BuildingWandItem.OpenSettings.INSTANCE);
        }
        pendingSettings = null;
        scrolled = false;
    }

    /** Claims the wheel only while Ctrl or this wand key is held. */
    public static boolean scroll(double vertical) {
        // Declines the wheel so normal scrolling happens when there is no key yet, no scroll
        // amount, no usable wand or no channel for the packet.
        if (key == null || vertical == 0.0 || activeHand(Minecraft.getInstance()) == null
                || !ClientPlayNetworking.canSend(BuildingWandItem.Scroll.TYPE)) {
            return false;
        }
        boolean mode = key.isDown();
        boolean ctrl = InputConstants.isKeyDown(InputConstants.KEY_LCONTROL)
                || InputConstants.isKeyDown(InputConstants.KEY_RCONTROL);
        if (!mode && !ctrl) {
            return false;
        }
        // Only a wand-key scroll marks the hold as used; Ctrl scrolling leaves a pending tap
        // intact.
        if (mode) {
            scrolled = true;
        }
        // The first flag is true only for Ctrl-only scrolling, since the wand key wins when both
        // are held; the second flag is true for upward wheel motion.
        ClientPlayNetworking.send(new BuildingWandItem.Scroll(!mode, vertical > 0.0));
        return true;
    }
}
