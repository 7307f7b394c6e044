/*
 * Edits the pattern card held in one hand through 18 ghost slots, 9 inputs then 9 outputs, that
 * take no real items: a click places a one-item copy of the carried stack as a marker, and buttons
 * toggle processing mode, cycle the output side and change ghost counts. Every edit runs save,
 * which rebuilds the pattern, validates it, writes it to the card and reloads the ghosts from the
 * validated result, so the slots show what was stored. Three data slots send the mode, output side
 * and link state to the client. The hand ordinal is the opening data, so the client builds the
 * same menu for the same hand.
 */
package dev.ixravo.autocrafting;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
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

public final class PatternMenu extends AbstractContainerMenu {
    /**
     * The client-side factory decodes the hand ordinal from a var-int.
     */
    public static final MenuType<PatternMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
            IxraVo.id("crafting_pattern"),
            new ExtendedMenuType<>((id, inventory, hand) -> new PatternMenu(id, inventory.player, InteractionHand.values()[hand]),
                    ByteBufCodecs.VAR_INT));
    /**
     * A reference to the stack in hand; save writes straight into it.
     */
    private final ItemStack card;
    private final InteractionHand hand;
    /**
     * Ghost slots are added first, so container indices 0–17 match menu slot indices 0–17.
     */
    private final SimpleContainer ghosts = new SimpleContainer(18);
    private final DataSlot mode = DataSlot.standalone();
    private final DataSlot side = DataSlot.standalone();
    private final DataSlot linked = DataSlot.standalone();

    public PatternMenu(int id, Player player, InteractionHand hand) {
        super(TYPE, id);
        this.hand = hand;
        card = player.getItemInHand(hand);
        CraftingPattern p = CraftingPattern.read(card, player.level().registryAccess());
        mode.set(p.processing() ? 1 : 0);
        side.set(p.outputSide().ordinal());
        linked.set(p.machine() != null ? 1 : 0);
        for (int i = 0; i < 18; i++) {
            ghosts.setItem(i, (i < 9 ? p.inputs() : p.outputs()).get(i % 9).copy());
            // Inputs form a 3×3 grid from x 15 and outputs one from x 120, with 18-pixel spacing.
            // For i = 13: 13 % 9 = 4, so column 1 and row 1, giving x = 138 and y = 47.
            addSlot(new Slot(ghosts, i, (i < 9 ? 15 : 120) + (i % 9 % 3) * 18, 29 + (i % 9 / 3) * 18) {
                @Override
                public boolean mayPickup(Player p) {
                    return false;
                }

                @Override
                public boolean mayPlace(ItemStack s) {
                    return false;
                }
            });
        }
        // The inventory index of the card's hand is locked, so the card cannot be moved and break
        // the identity check in stillValid.
        int held = hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : Inventory.SLOT_OFFHAND;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9–35 fill menu slots 18–44; the hotbar, indices 0–8, fills
                // slots 45–53.
                addPlayerSlot(player.getInventory(), 9 + row * 9 + col, 8 + col * 18, 137 + row * 18, held);
            }
        }
        for (int col = 0; col < 9; col++) {
            addPlayerSlot(player.getInventory(), col, 8 + col * 18, 195, held);
        }
        addDataSlot(mode);
        addDataSlot(side);
        addDataSlot(linked);
    }

    private void addPlayerSlot(Inventory inv, int index, int x, int y, int held) {
        addSlot(new Slot(inv, index, x, y) {
            @Override
            public boolean mayPickup(Player p) {
                return getContainerSlot() != held;
            }

            @Override
            public boolean mayPlace(ItemStack s) {
                return getContainerSlot() != held;
            }
        });
    }

    public static void open(ServerPlayer p, InteractionHand hand) {
        p.openMenu(new ExtendedMenuProvider<Integer>() {
            @Override
            public Integer getScreenOpeningData(ServerPlayer p) {
                return hand.ordinal();
            }

            @Override
            public Component getDisplayName() {
                return Component.literal("Crafting Pattern");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
                return new PatternMenu(id, player, hand);
            }
        });
    }

    public boolean processing() {
        return mode.get() == 1;
    }

    public boolean linked() {
        return linked.get() != 0;
    }

    public Direction outputSide() {
        // Clamped so that a synced value outside 0–5 cannot index past the six directions.
        return Direction.values()[Math.clamp(side.get(), 0, 5)];
    }

    @Override
    public boolean stillValid(Player p) {
        // Uses identity (==), so the menu stops being valid once the hand holds any other stack
        // object.
        return p.getItemInHand(hand) == card && card.is(ModItems.CRAFTING_PATTERN) && GameplayConfig.content(card);
    }

    /**
     * The pattern counts as empty when all inputs are empty and, in processing mode, all outputs
     * are empty too. An empty pattern gets 9 empty outputs, no machine and processing off. A
     * machine link is only kept for a non-empty processing pattern, so switching to crafting mode
     * drops it and linked becomes 0.
     */
    private void save(ServerPlayer player) {
        CraftingPattern old = CraftingPattern.read(card, player.level().registryAccess());
        var inputs = IntStream.range(0, 9).mapToObj(i -> ghosts.getItem(i).copy()).toList();
        var outputs = IntStream.range(9, 18).mapToObj(i -> ghosts.getItem(i).copy()).toList();
        boolean empty = inputs.stream().allMatch(ItemStack::isEmpty)
                && (!processing() || outputs.stream().allMatch(ItemStack::isEmpty));
        CraftingPattern p = new CraftingPattern(inputs,
                empty ? new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY)) : outputs,
                processing() && !empty ? old.machine() : null, old.inputSide(), outputSide(), old.machineBlock(),
                processing() && !empty);
        // Validation can change the pattern, so the card, the link flag and the ghosts are all
        // taken from the returned value.
        p = p.validate(player.level());
        p.write(card, player.level().registryAccess());
        card.set(DataComponents.MAX_STACK_SIZE, 1);
        linked.set(p.machine() != null ? 1 : 0);
        for (int i = 0; i < 9; i++) {
            ghosts.setItem(i, p.inputs().get(i).copy());
            ghosts.setItem(i + 9, p.outputs().get(i).copy());
        }
        player.getInventory().setChanged();
        broadcastChanges();
    }

    @Override
    public void clicked(int slot, int button, ContainerInput input, Player player) {
        // Both sides return early on ghost slots, and only the server changes them;
        // broadcastChanges then carries the result to the client.
        if (!stillValid(player)) {
            return;
        }
        if (slot >= 0 && slot < 18) {
            if (player instanceof ServerPlayer p) {
                // Button 0 sets a one-item copy of the carried stack, or clears the slot if
                // nothing is carried; button 1 always clears. The carried stack is never used up.
                // Output slots only take edits in processing mode.
                if (input == ContainerInput.PICKUP && button <= 1 && (slot < 9 || processing())) {
                    ItemStack carried = getCarried();
                    ghosts.setItem(slot, button == 1 ? ItemStack.EMPTY
                            : carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
                    save(p);
                }
            }
            return;
        }
        // Double-click collection is ignored. Every other click goes to the default handling,
        // within the held-slot lock.
        if (input != ContainerInput.PICKUP_ALL) {
            super.clicked(slot, button, input, player);
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!stillValid(player) || !(player instanceof ServerPlayer p)) {
            return false;
        }
        if (id == 0) {
            // Button 0 toggles the mode; button 1 cycles the side through the six direction
            // ordinals, wrapping 5 back to 0.
            mode.set(processing() ? 0 : 1);
            save(p);
            return true;
        }
        if (id == 1) {
            side.set((side.get() + 1) % 6);
            save(p);
            return true;
        }
        // ids 100..135: even ids raise, odd ids lower the count of ghost slot (id - 100) / 2
        if (id >= 100 && id < 136 && processing()) {
            // For example, id 103 gives slot (103 - 100) / 2 = 1 and an odd remainder, so it
            // lowers slot 1 by one.
            int slot = (id - 100) / 2;
            int delta = (id - 100) % 2 == 0 ? 1 : -1;
            ItemStack item = ghosts.getItem(slot);
            if (!item.isEmpty()) {
                // The count stays within 0–64, and reaching 0 empties the slot.
                int count = Math.clamp(item.getCount() + delta, 0, 64);
                ghosts.setItem(slot, count == 0 ? ItemStack.EMPTY : item.copyWithCount(count));
                save(p);
            }
            // An empty slot is left unchanged but the button still reports as handled; outside
            // processing mode these ids fall through to false.
            return true;
        }
        return false;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // On the server, a card left blank is cleared when the menu closes, since inventoryTick
        // skips this work while the menu is open.
        if (!player.level().isClientSide() && CraftingPattern.blank(card)) {
            CraftingPattern.clear(card);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player p, int i) {
        // Returning an empty stack turns shift-click into a no-op.
        return ItemStack.EMPTY;
    }
}
