/*
 * Opens a storage menu whose contents live in the CONTAINER component of the chest piece the
 * player is wearing. The server loads that component into a SimpleContainer and writes the whole
 * container back on every change. The tier travels to the client as opening data, so both sides
 * build tier * 8 storage slots followed by the player inventory. The menu stays valid only while
 * the same backpack tier, and on the server the same stack object, is worn.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class CyberneticBackpackMenu extends AbstractContainerMenu {
    /**
     * The tier is sent as a VAR_INT so that the client constructor receives the same tier as the
     * server.
     */
    public static final MenuType<CyberneticBackpackMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU,
            IxraVo.id("cybernetic_backpack"),
            new ExtendedMenuType<>(
                    (id, inv, tier) -> new CyberneticBackpackMenu(id, inv, tier),
                    ByteBufCodecs.VAR_INT));

    private final ItemStack host;
    private final int tier;
    private final SimpleContainer storage;

    public int tier() { return tier; }
    /**
     * One row of eight per tier: tier 1 gives 8 slots and tier 4 gives 32.
     */
    public int capacity() { return tier * 8; }

    private CyberneticBackpackMenu(int id, Inventory inventory, int tier) {
        super(TYPE, id);
        // The clamp keeps the slot count between 8 and 32. A tier of 6 becomes 4, and a tier of 0
        // becomes 1.
        this.tier = Math.clamp(tier, 1, 4);
        Player player = inventory.player;
        // Keeps the live worn stack, not a copy, so writes in setChanged change the worn item
        // directly, and stillValid can compare by identity.
        host = player.getItemBySlot(EquipmentSlot.CHEST);

        // Server side writes every change back into the worn chest piece
        storage = new SimpleContainer(capacity()) {
            @Override
            public void setChanged() {
                super.setChanged();
                // The client skips the write-back. Only the server's copy of the stack is updated.
                if (!player.level().isClientSide()) {
                    // Rebuilds a full list of capacity() entries, empty slots included, so the
                    // stored component always mirrors every slot.
                    NonNullList<ItemStack> items = NonNullList.withSize(capacity(), ItemStack.EMPTY);
                    for (int i = 0; i < items.size(); i++)
                        items.set(i, getItem(i));
                    host.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
                    inventory.setChanged();
                }
            }
        };

        // Only the server loads the stored contents. Client slots start empty and are filled by
        // the menu's normal synchronization.
        if (!player.level().isClientSide()) {
            NonNullList<ItemStack> items = NonNullList.withSize(capacity(), ItemStack.EMPTY);
            host.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
            for (int i = 0; i < items.size(); i++)
                storage.setItem(i, items.get(i));
        }

        for (int i = 0; i < capacity(); i++) {
            // Eight slots per row, starting at x 17, y 22. Slot 10 is at column 2, row 1, which is
            // x 53, y 40.
            addSlot(new Slot(storage, i, 17 + i % 8 * 18, 22 + i / 8 * 18) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Refuses the host itself, anything that can hold items of its own, and
                    // cybernetic modules or pieces, so storage cannot be nested inside the worn
                    // piece.
                    return stack != host && !BagControls.isBag(stack)
                            && !(stack.getItem() instanceof LunchContainerItem)
                            && stack.getItem().canFitInsideContainerItems()
                            && !stack.has(DataComponents.CONTAINER)
                            && !stack.has(DataComponents.BUNDLE_CONTENTS)
                            && Cybernetics.module(stack) == null && Cybernetics.piece(stack) == null;
                }
            });
        }
        // The player inventory sits below the storage rows. At tier 2 it starts at y 74.
        addStandardInventorySlots(inventory, 8, 38 + this.tier * 18);
    }

    /**
     * Empty. Calling it loads the class, which registers TYPE.
     */
    public static void initialize() { }

    public static void open(ServerPlayer player) {
        int tier = Cybernetics.worn(player, EquipmentSlot.CHEST, "backpack");
        // Tier 0 means no backpack is worn. Opening is also refused while the cursor holds a
        // stack.
        if (tier == 0 || !player.containerMenu.getCarried().isEmpty()) return;
        player.openMenu(new ExtendedMenuProvider<Integer>() {
            @Override public Integer getScreenOpeningData(ServerPlayer p) { return tier; }

            @Override public Component getDisplayName() { return Component.literal("Cybernetic Backpack"); }

            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new CyberneticBackpackMenu(id, inv, tier);
            }
        });
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu when the worn backpack tier changes. On the server it also closes when
        // the chest slot holds a different stack object, for example after the piece is swapped.
        return Cybernetics.worn(player, EquipmentSlot.CHEST, "backpack") == tier
                && (player.level().isClientSide() || player.getItemBySlot(EquipmentSlot.CHEST) == host);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size())
            return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem())
            return ItemStack.EMPTY;

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Storage slots (index below capacity) move into the player slots, filling from the end.
        // Player slots move into storage from the start. At tier 1, index 3 targets the range from
        // 8 to slots.size().
        if (!moveItemStackTo(stack, index < capacity() ? capacity() : 0,
                index < capacity() ? slots.size() : capacity(), index < capacity()))
            return ItemStack.EMPTY;
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returns the pre-move copy. A failed move returns EMPTY instead.
        return original;
    }
}
