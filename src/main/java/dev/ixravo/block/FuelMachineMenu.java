/*
 * Builds a container menu for fuel-fed machines. It first registers a data slot that mirrors the
 * machine's XP buffer, then adds the single machine slot, then the player inventory, and xpAmount
 * reads that data slot. Shift-clicks move stacks only between slot 0 and the player inventory
 * slots.
 */
package dev.ixravo.block;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Shared menu of the fuel machines: slot 0 is the fuel slot, 42 above the player inventory at x,
 * y, which follows from slot 1. The XP data slot is added first, so subclasses add theirs after it.
 */
public abstract class FuelMachineMenu extends AbstractContainerMenu implements XpBufferMenu {
    private final DataSlot xp;

    protected FuelMachineMenu(MenuType<?> type, int id, Inventory inventory, Container machine, Item fuel, int x, int y) {
        super(type, id);
        // The data slot's value is sent to the client when it changes, so on the client xpAmount
        // returns the last value received.
        this.xp = addDataSlot(XpBuffer.data(machine));
        // A stack must be the given fuel item or something XpBuffer accepts, and the machine's own
        // canPlaceItem for slot 0 must also agree. Example: with y = 84 the slot sits at y 42.
        addSlot(new Slot(machine, 0, x, y - 42) { public boolean mayPlace(ItemStack s) { return (s.is(fuel) || XpBuffer.accepts(s)) && machine.canPlaceItem(0, s); } });
        addStandardInventorySlots(inventory, x, y);
    }

    @Override public int xpAmount() { return xp.get(); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), original = stack.copy();
        // The fuel slot empties into the player inventory; player items go to the fuel slot, where mayPlace filters them.
        boolean moved = index == 0 ? moveItemStackTo(stack, 1, this.slots.size(), true) : moveItemStackTo(stack, 0, 1, false);
        // Returning EMPTY when nothing moved stops the shift-click loop; returning the untouched
        // copy after a move lets the caller try again with what is left.
        if (!moved) return ItemStack.EMPTY;
        // An emptied slot is cleared through setByPlayer; a partly moved stack only marks the slot
        // changed so its new count is saved.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack); return original;
    }
}
