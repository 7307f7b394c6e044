/*
 * Registers three client key bindings for portable tools and turns presses into
 * PortableOpenPayload requests, which the server checks again. Outside screens, a tick handler
 * drains presses of the remote and backpack keys. Inside container screens, pressed() handles all
 * three keys, and the hovered-item key needs a screen that can report the slot under the cursor.
 * Slot -1 asks for a remote, -2 asks for the backpack, and any other value names a player
 * inventory slot.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.inventory.Slot;
import org.lwjgl.glfw.GLFW;

/** Control bindings for opening portable tools. */
public final class PortableKeys {
    /**
     * All three stay null until register() runs, so pressed() and the tick handler rely on it
     * having been called first.
     */
    private static KeyMapping hovered;
    private static KeyMapping remote;
    private static KeyMapping backpack;

    static void register() {
        KeyMapping.Category category =
                KeyMapping.Category.register(IxraVo.id("portable"));
        hovered = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.open_portable",
                InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_O,
                category
        ));
        remote = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.open_remote",
                InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_K,
                category
        ));
        backpack = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.open_backpack",
                InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_B,
                category
        ));

        // Global controls only fire while no screen is open; screens handle
        // the bindings through pressed().
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.gui.screen() != null) return;
            while (remote.consumeClick()) send(-1);
            while (backpack.consumeClick()) send(-2);
        });
    }

    /** Sends a requested portable slot for server-side revalidation. */
    private static boolean send(int slot) {
        // Returns false without sending when there is no player or the server has not registered
        // the channel. The open menu's id goes along so the server can drop a request made for a
        // menu that has since closed.
        Minecraft client = Minecraft.getInstance();
        if (client.player == null
                || !ClientPlayNetworking.canSend(PortableOpenPayload.TYPE)) return false;
        ClientPlayNetworking.send(new PortableOpenPayload(
                client.player.containerMenu.containerId, slot));
        return true;
    }

    /** Handles the bindings inside container screens unless a text field is focused. */
    public static boolean pressed(AbstractContainerScreen<?> screen, KeyEvent event) {
        Minecraft client = Minecraft.getInstance();
        // Returning false leaves the key to the screen, so typing in a focused text box never
        // opens a tool.
        if (client.player == null
                || screen.getFocused() instanceof EditBox text && text.isFocused()) return false;
        // The backpack is checked first, then the remote, so if two actions share one key, the
        // earlier check wins.
        if (backpack.matches(event)) return send(-2);
        if (remote.matches(event)) return send(-1);
        if (!hovered.matches(event)
                || !(screen instanceof InventoryHoverAccess access)) return false;
        Slot slot = access.ixravo$hoveredSlot(
                client.mouseHandler.getScaledXPos(client.getWindow()),
                client.mouseHandler.getScaledYPos(client.getWindow()));
        // Only slots backed by the player's own inventory, holding an item a portable menu can
        // open, are sent. The index sent is the inventory slot, not the menu slot, because that is
        // what the server reads from.
        return slot != null
                && slot.container == client.player.getInventory()
                && PortableOpenPayload.supported(slot.getItem())
                && send(slot.getContainerSlot());
    }
}
