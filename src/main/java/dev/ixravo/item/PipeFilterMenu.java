/*
 * Container menu for editing a held pipe filter, opened on the server with the hand sent to the
 * client as its ordinal. The eight ghost slots are display-only copies of the filter's samples,
 * and the blacklist flag reaches the client through a data slot. Clicks on a ghost slot set or
 * clear its sample, and only the server writes the change into the filter stack. The held filter
 * must stay the same stack object while the menu is open, so clicks and swaps that would move it
 * are ignored.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.ModItems;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class PipeFilterMenu extends AbstractContainerMenu {
    /**
     * The client factory receives the hand ordinal written by open's getScreenOpeningData and maps
     * it back through InteractionHand.values().
     */
    public static final MenuType<PipeFilterMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU,
            IxraVo.id("filter"),
            new ExtendedMenuType<>((id, inventory, hand) -> new PipeFilterMenu(id, inventory.player, InteractionHand.values()[hand]), ByteBufCodecs.VAR_INT));

    private final InteractionHand hand;
    /**
     * The held stack itself, not a copy, so setGhost and toggle change the real item.
     */
    private final ItemStack filter;
    /**
     * Display copies of the samples; nothing can be put into or taken out of these slots directly.
     */
    private final SimpleContainer ghosts = new SimpleContainer(PipeFilterItem.SLOT_COUNT);
    /**
     * Synced to the client as 1 for blacklist and 0 for whitelist.
     */
    private final DataSlot mode = DataSlot.standalone();

    private PipeFilterMenu(int id, Player player, InteractionHand hand) {
        super(TYPE, id);
        this.hand = hand;
        this.filter = player.getItemInHand(hand);
        for (int slot = 0; slot < PipeFilterItem.SLOT_COUNT; slot++) {
            ghosts.setItem(slot, PipeFilterItem.ghost(filter, slot, player.level().registryAccess()));
            // Ghost slots sit in one row, 18 pixels apart from x 17, so slot 7 is at x 143; as the
            // first slots added, they take menu indices 0 to 7.
            addSlot(new Slot(ghosts, slot, 17 + slot * 18, 25) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean mayPickup(Player viewer) {
                    return false;
                }
            });
        }
        mode.set(PipeFilterItem.blacklist(filter) ? 1 : 0);
        addDataSlot(mode);
        addStandardInventorySlots(player.getInventory(), 8, 87);
    }

    /**
     * Empty on purpose: calling it loads the class, which runs the static registration of TYPE.
     */
    public static void initialize() {
    }

    static void open(ServerPlayer player, InteractionHand hand) {
        player.openMenu(new ExtendedMenuProvider<Integer>() {
            @Override
            public Integer getScreenOpeningData(ServerPlayer viewer) {
                return hand.ordinal();
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("container.experience_works.filter");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player viewer) {
                return new PipeFilterMenu(id, viewer, hand);
            }
        });
    }

    public boolean blacklist() {
        return mode.get() != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        ItemStack held = player.getItemInHand(hand);
        // The server needs the very stack object captured at open, so a swapped or replaced filter
        // closes the menu. The client checks only the item type.
        return held.is(ModItems.FILTER) && (player.level().isClientSide() || held == filter);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only button 0 exists, and it toggles the mode.
        if (id != 0 || !stillValid(player)) return false;
        PipeFilterItem.toggle(filter);
        // Re-reads the stored flag so the synced value matches what was written.
        mode.set(PipeFilterItem.blacklist(filter) ? 1 : 0);
        broadcastChanges();
        return true;
    }

    @Override
    public void clicked(int index, int button, ContainerInput type, Player player) {
        if (!stillValid(player)) return;
        if (index >= 0 && index < PipeFilterItem.SLOT_COUNT) {
            if (type == ContainerInput.PICKUP && button == 0) {
                // An empty slot takes a copy of the carried stack, and an occupied slot is cleared
                // whatever is carried; the carried stack is never consumed.
                ItemStack sample = ghosts.getItem(index).isEmpty() ? getCarried() : ItemStack.EMPTY;
                ghosts.setItem(index, sample.isEmpty() ? ItemStack.EMPTY : sample.copyWithCount(1));
                // The client changes only its display container, and the server persists the
                // sample.
                if (!player.level().isClientSide()) {
                    PipeFilterItem.setGhost(filter, index, sample, player.level().registryAccess());
                }
            }
            // Every other click type on a ghost slot is ignored.
            return;
        }

        // Ignores double-click collection, clicks on the slot holding the held filter, and
        // number-key swaps aimed at the hand's own slot, so the filter object never leaves the
        // hand while the menu is open.
        if (type == ContainerInput.PICKUP_ALL ||
                index >= 0 && index < slots.size() && slots.get(index).getItem() == player.getItemInHand(hand) ||
                type == ContainerInput.SWAP && (hand == InteractionHand.OFF_HAND && button == Inventory.SLOT_OFFHAND ||
                        hand == InteractionHand.MAIN_HAND && button == player.getInventory().getSelectedSlot())) {
            return;
        }
        super.clicked(index, button, type, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing, in either the ghost slots or the inventory.
        return ItemStack.EMPTY;
    }
}
