/*
 * Implements the menu for a furnace carried as an item. openSlot sends the inventory slot index
 * holding that item to the client, and both sides build the menu around it. On the server, each
 * change to the three chamber slots is written back into the item through
 * PortableFurnaceItem.store, while updateContents pushes stacks loaded from the item into the
 * chamber without writing them back. Progress and fuel percentages reach the client through two
 * data slots set by setProgress. Clicks, number-key swaps and shift-moves are filtered so the
 * furnace stack itself cannot be moved out of its slot while the menu is open.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;

public final class PortableFurnaceMenu extends AbstractContainerMenu {
    /**
     * The client rebuilds the menu from the slot index, decoded as a variable-length int, which
     * matches the Integer returned by getScreenOpeningData.
     */
    public static final MenuType<PortableFurnaceMenu> TYPE = Registry.register(
            BuiltInRegistries.MENU, IxraVo.id("portable_furnace"),
            new ExtendedMenuType<>((id, inventory, hand) ->
                    new PortableFurnaceMenu(id, inventory.player, hand), ByteBufCodecs.VAR_INT)
    );
    /**
     * Player inventory slot index of the furnace item, Inventory.SLOT_OFFHAND when opened from the
     * off hand.
     */
    private final int anchor;
    /**
     * The exact stack instance found at anchor when the menu was built; stillValid and isFor
     * compare by identity, so a different stack in that slot no longer counts.
     */
    private final ItemStack furnace;
    private final SimpleContainer chamber;
    private final DataSlot progress = DataSlot.standalone();
    private final DataSlot burn = DataSlot.standalone();
    /**
     * True while updateContents loads stacks, so any setChanged fired during loading does not
     * write a half-filled chamber back into the item.
     */
    private boolean refreshing;

    private PortableFurnaceMenu(final int id, final Player player, final int anchor) {
        super(TYPE, id);
        this.anchor = anchor;
        this.furnace = player.getInventory().getItem(anchor);
        this.chamber = new SimpleContainer(3) {
            @Override public void setChanged() {
                super.setChanged();
                // Only the server persists the contents; client-side changes are never stored into
                // the item.
                if (refreshing || player.level().isClientSide()) return;
                // Stacks are handed to store in chamber order: input, output, fuel.
                final NonNullList<ItemStack> stacks = NonNullList.withSize(3, ItemStack.EMPTY);
                for (int slot = 0; slot < stacks.size(); ++slot) {
                    stacks.set(slot, getItem(slot));
                }
                PortableFurnaceItem.store(furnace, stacks);
                player.getInventory().setChanged();
            }
        };
        // Only the server reads the saved contents; the client chamber is filled by the normal
        // slot sync.
        if (!player.level().isClientSide()) updateContents(PortableFurnaceItem.contents(furnace));
        // Slot 0, input: any non-empty stack except another portable furnace, which keeps furnaces
        // from being nested.
        this.addSlot(new Slot(chamber, 0, 48, 19) {
            @Override public boolean mayPlace(final ItemStack stack) { return accepts(stack); }
        });
        // Slot 1, output: players can only take from it, and taking on the server grants the
        // furnace's stored experience.
        this.addSlot(new Slot(chamber, 1, 112, 35) {
            @Override public boolean mayPlace(final ItemStack stack) { return false; }
            @Override public void onTake(final Player player, final ItemStack stack) {
                super.onTake(player, stack);
                if (player instanceof ServerPlayer server) {
                    PortableFurnaceItem.awardExperience(furnace, server);
                }
            }
        });
        // Slot 2, fuel: only stacks that PortableFurnaceItem.acceptsFuel allows.
        this.addSlot(new Slot(chamber, 2, 48, 53) {
            @Override public boolean mayPlace(final ItemStack stack) { return PortableFurnaceItem.acceptsFuel(stack); }
        });
        // Player slots follow the three chamber slots: main inventory as menu indices 3 to 29,
        // hotbar as 30 to 38, which are the bounds quickMoveStack uses.
        this.addStandardInventorySlots(player.getInventory(), 8, 96);
        this.addDataSlot(progress);
        this.addDataSlot(burn);
        burn.set(0);
    }

    /**
     * Identity test rather than equality, so two furnaces with identical contents are still told
     * apart.
     */
    boolean isFor(final ItemStack stack) { return furnace == stack; }
    public int progress() { return progress.get(); }
    public int burn() { return burn.get(); }
    /**
     * Both values are percentages; the data slots carry them to the client, where progress() and
     * burn() read them back.
     */
    void setProgress(final int percent, final int fuelPercent) { progress.set(percent); burn.set(fuelPercent); }

    void updateContents(final NonNullList<ItemStack> stacks) {
        refreshing = true;
        try {
            for (int slot = 0; slot < stacks.size(); ++slot) {
                chamber.setItem(slot, stacks.get(slot));
            }
        } finally { refreshing = false; }
    }

    /**
     * Empty; calling it loads the class, which runs the static registration of TYPE.
     */
    public static void initialize() {}

    /**
     * Main hand maps to the selected hotbar slot and off hand to Inventory.SLOT_OFFHAND, so both
     * open through the same slot-based path.
     */
    public static void open(final ServerPlayer player, final InteractionHand hand) {
        openSlot(player, hand == InteractionHand.MAIN_HAND
                ? player.getInventory().getSelectedSlot()
                : Inventory.SLOT_OFFHAND);
    }

    public static void openSlot(final ServerPlayer player, final int anchor) {
        player.openMenu(new ExtendedMenuProvider<Integer>() {
            @Override public Integer getScreenOpeningData(final ServerPlayer viewer) { return anchor; }
            @Override public Component getDisplayName() {
                return player.getInventory().getItem(anchor).getHoverName();
            }
            @Override public AbstractContainerMenu createMenu(
                    final int id, final Inventory inventory, final Player viewer) {
                return new PortableFurnaceMenu(id, viewer, anchor);
            }
        });
    }

    private static boolean accepts(final ItemStack stack) {
        return !stack.isEmpty() && !stack.is(ModItems.PORTABLE_FURNACE);
    }

    /**
     * The slot must still hold an enabled portable furnace; the identity check against the
     * original stack runs only on the server.
     */
    @Override public boolean stillValid(final Player player) {
        final ItemStack held = player.getInventory().getItem(anchor);
        return GameplayConfig.content(held) && held.is(ModItems.PORTABLE_FURNACE)
                && (player.level().isClientSide() || held == furnace);
    }

    /**
     * A click goes through only while the menu is valid, the index is below 3 or not a player slot
     * holding the furnace, and it is not a swap whose button equals the anchor index.
     */
    @Override public void clicked(final int index, final int button, final ContainerInput input, final Player player) {
        // The furnace item itself must never be moved or swapped while its menu is open
        if (stillValid(player) && (index < 3 || index >= slots.size()
                || !isHeldSlot(slots.get(index), player))
                && (input != ContainerInput.SWAP || button != anchor)) {
            super.clicked(index, button, input, player);
        }
    }

    private boolean isHeldSlot(final Slot slot, final Player player) {
        return slot.container == player.getInventory() && slot.getContainerSlot() == anchor;
    }

    /**
     * Chamber stacks go to the player inventory, filling from the end; player stacks with a
     * smelting recipe go to input, then fuel to slot 2, otherwise main and hotbar trade places.
     * The first matching branch decides, so a smeltable item with a full input slot is not tried
     * as fuel.
     */
    @Override public ItemStack quickMoveStack(final Player player, final int index) {
        final Slot slot = slots.get(index);
        final ItemStack stack = slot.getItem();
        if (stack.isEmpty() || isHeldSlot(slot, player)) return ItemStack.EMPTY;
        final ItemStack original = stack.copy();
        if (index < 3) {
            if (!moveItemStackTo(stack, 3, slots.size(), true)) return ItemStack.EMPTY;
        } else if (player.level() instanceof ServerLevel world && world.getServer().getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), world).isPresent()) {
            if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        } else if (PortableFurnaceItem.acceptsFuel(stack)) {
            if (!moveItemStackTo(stack, 2, 3, false)) return ItemStack.EMPTY;
        } else if (index < 30) {
            if (!moveItemStackTo(stack, 30, slots.size(), false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 3, 30, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Shift-taking output counts as taking it: onTake gets the number actually moved, e.g. 64
        // before and 10 left gives 54, and awards the experience.
        if (index == 1) slot.onTake(player, original.copyWithCount(original.getCount() - stack.getCount()));
        return original;
    }
}
