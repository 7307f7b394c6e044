/*
 * Turns mouse-wheel movement over a container slot into inventory-scroll packets on the client.
 * Fractional wheel deltas build up in a static remainder tied to one menu and slot, and a packet
 * goes out only once a whole step is reached.
 */
package dev.ixravo;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;

public final class InventoryScroll {
    private static double remainder;
    private static int lastMenu = -1, lastSlot = -1;

    private InventoryScroll() {}

    public static boolean scroll(double vertical) {
        var client = Minecraft.getInstance();
        if (vertical == 0 || client.player == null || !(client.gui.screen() instanceof AbstractContainerScreen<?> screen)) return false;
        var creative = screen instanceof CreativeModeInventoryScreen;
        if (creative || !ClientPlayNetworking.canSend(InventoryScrollPayload.TYPE)) return false;
        var slot = ((InventoryHoverAccess) screen).ixravo$hoveredSlot(
            client.mouseHandler.getScaledXPos(client.getWindow()),
            client.mouseHandler.getScaledYPos(client.getWindow()));
        var menu = screen.getMenu();
        if (!InventoryScrollPayload.canScroll(menu, client.player, slot)) return false;
        // Changing menu, slot or scroll direction throws away any partial delta, so leftover
        // motion never carries over to another slot.
        if (lastMenu != menu.containerId || lastSlot != slot.index || Math.signum(remainder) != Math.signum(vertical)) {
            remainder = 0;
            lastMenu = menu.containerId;
            lastSlot = slot.index;
        }
        remainder += vertical;
        // Truncates and caps at 8, the server's maximum. For example, a remainder of 2.7 sends 2
        // items and keeps 0.7.
        int count = Math.min(8, (int) Math.abs(remainder));
        // Still consumes the wheel event while a partial step builds up, so the screen does not
        // also scroll.
        if (count == 0) return true;
        // Positive wheel motion moves items out of the hovered slot; negative motion pulls
        // matching items into it.
        var outgoing = remainder > 0;
        remainder -= Math.copySign(count, remainder);
        ClientPlayNetworking.send(new InventoryScrollPayload(menu.containerId, slot.index,
            outgoing, count, ItemVariant.of(slot.getItem())));
        return true;
    }
}
