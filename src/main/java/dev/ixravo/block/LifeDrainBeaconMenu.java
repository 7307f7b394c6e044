/*
 * Registers its own menu type and builds a one-slot menu over a beacon container, syncing the
 * beacon's XP buffer through a data slot. The server constructs it with the real container. The
 * registered factory builds the client copy over a fresh one-slot SimpleContainer. Shift-clicks
 * move stacks only between slot 0 and the player inventory.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu for the beacon's crystal slot (slot 0); the player inventory follows from 1.
 */
public final class LifeDrainBeaconMenu extends AbstractContainerMenu implements XpBufferMenu {
    /**
     * The factory points to the private two-argument constructor, so the client side always gets
     * the placeholder container.
     */
    public static final MenuType<LifeDrainBeaconMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
            IxraVo.id("life_drain_beacon"), new MenuType<>(LifeDrainBeaconMenu::new, FeatureFlags.DEFAULT_FLAGS));
    private final Container beacon;
    private final DataSlot xp;

    /**
     * Client-side constructor; the slot contents and the XP amount arrive through menu sync.
     */
    private LifeDrainBeaconMenu(int id, Inventory inventory) { this(id, inventory, new SimpleContainer(1)); }
    LifeDrainBeaconMenu(int id, Inventory inventory, Container beacon) {
        super(TYPE, id);
        this.beacon = beacon;
        // Both sides run this constructor, so the client's data slot matches the server's in order
        // and receives its value.
        this.xp = addDataSlot(XpBuffer.data(beacon));
        // Only items that XpBuffer accepts may be placed; unlike the fuel menus, no container
        // check is added.
        addSlot(new Slot(beacon, 0, 80, 36) { public boolean mayPlace(ItemStack s) { return XpBuffer.accepts(s); } });
        addStandardInventorySlots(inventory, 8, 84);
    }

    /**
     * Calling this loads the class, which registers TYPE.
     */
    public static void initialize() { }
    @Override public int xpAmount() { return xp.get(); }
    /**
     * The beacon container decides when the menu closes; on the client this is the SimpleContainer
     * placeholder.
     */
    @Override public boolean stillValid(Player player) { return beacon.stillValid(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), original = stack.copy();
        // Slot 0 empties into the inventory, filling from the end. Inventory stacks go only to
        // slot 0, where mayPlace rejects anything XpBuffer does not accept.
        boolean moved = index == 0 ? moveItemStackTo(stack, 1, this.slots.size(), true) : moveItemStackTo(stack, 0, 1, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack); return original;
    }
}
