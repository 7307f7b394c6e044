/*
 * Finds the slot under the given scaled screen coordinates.
 */
package dev.ixravo;

import net.minecraft.world.inventory.Slot;

public interface InventoryHoverAccess {
    Slot ixravo$hoveredSlot(double mouseX, double mouseY);
}
