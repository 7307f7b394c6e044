/*
 * Handles click gestures between bag items and inventory slots, plus the tooltip preview.
 * Cybernetic pieces hand contents and selection to CyberneticModules. Other bags read their items
 * from DataComponents.CONTAINER and keep a selection index under BagSelection in custom data.
 * onBag covers clicks made on a bag while holding something, or nothing, on the cursor. onSlot
 * covers clicks made on a slot while holding the bag. Insertion goes through each bag type's own
 * insert, then selects the newest entry. Extraction always removes the selected entry and then
 * reclamps the selection through store.
 */
package dev.ixravo.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

/** Cursor insertion, slot insertion, protected extraction, and inventory preview for server bags. */
public final class BagControls {
    private BagControls() {}

    public static boolean isBag(ItemStack stack) {
        return Cybernetics.piece(stack) != null || stack.getItem() instanceof MiningBagItem
            || stack.getItem() instanceof ToolBagItem || stack.getItem() instanceof LunchContainerItem;
    }

    public static List<ItemStack> contents(ItemStack bag) {
        if (Cybernetics.piece(bag) != null) {
            return CyberneticModules.contents(bag);
        }
        return new ArrayList<>(bag.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
            .nonEmptyItemCopyStream().toList());
    }

    /**
     * Falls back to the last item when nothing is stored, and clamps stale values. With 3 items, a
     * stored 7 gives 2 and a missing key also gives 2. An empty bag gives -1.
     */
    public static int selected(ItemStack bag) {
        if (Cybernetics.piece(bag) != null) {
            return CyberneticModules.selected(bag);
        }
        List<ItemStack> items = contents(bag);
        if (items.isEmpty()) {
            return -1;
        }
        int stored = bag.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
            .getIntOr("BagSelection", items.size() - 1);
        return Math.clamp(stored, 0, items.size() - 1);
    }

    public static void select(ItemStack bag, int index) {
        if (Cybernetics.piece(bag) != null) {
            CyberneticModules.select(bag, index);
            return;
        }
        // Negative indexes are stored as 0, so the -1 from an empty bag never gets persisted.
        CustomData.update(DataComponents.CUSTOM_DATA, bag, tag -> tag.putInt("BagSelection", Math.max(0, index)));
    }

    private static void store(ItemStack bag, List<ItemStack> items) {
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        // Reclamps the selection after the items shrink. Emptying the bag makes both sides -1, and
        // select then stores 0.
        select(bag, Math.min(selected(bag), items.size() - 1));
    }

    private static void insert(ItemStack bag, ItemStack incoming) {
        if (bag.getItem() instanceof MiningBagItem mining) mining.insert(bag, incoming, contents(bag));
        else if (bag.getItem() instanceof LunchContainerItem lunch) lunch.insert(bag, incoming);
        else ToolBagItem.insert(bag, incoming);
        // Moves the selection to the last entry, which is also the default when no selection is
        // stored.
        select(bag, contents(bag).size() - 1);
    }

    public static boolean onBag(ItemStack bag, ItemStack cursor, Slot slot, ClickAction action, Player player,
                                SlotAccess access) {
        // Returns true for both gestures it owns, even when the slot forbids changes and nothing
        // moves. Any other gesture returns false.
        if (action == ClickAction.PRIMARY && !cursor.isEmpty()) {
            if (slot.allowModification(player)) {
                insert(bag, cursor);
                slot.setChanged();
            }
            return true;
        }
        if (action == ClickAction.SECONDARY && cursor.isEmpty()) {
            if (slot.allowModification(player)) {
                List<ItemStack> items = contents(bag);
                int index = selected(bag);
                // The entry is removed only if the cursor accepted the copy, so a refused set
                // loses nothing.
                if (index >= 0 && access.set(items.get(index).copy())) {
                    items.remove(index);
                    store(bag, items);
                    slot.setChanged();
                }
            }
            return true;
        }
        return false;
    }

    public static boolean onSlot(ItemStack bag, Slot slot, ClickAction action, Player player) {
        if (action == ClickAction.PRIMARY && slot.hasItem()) {
            if (slot.mayPickup(player) && slot.allowModification(player)) {
                // A dry run on a copy of the bag. The count arithmetic below depends on insert
                // shrinking the incoming stack by what it accepted. Example: a slot holds 64 and
                // the bag takes 40, so 24 remain, amount is 40, and only 40 are taken from the
                // slot.
                ItemStack probe = bag.copy();
                ItemStack remainder = slot.getItem().copy();
                insert(probe, remainder);
                int amount = slot.getItem().getCount() - remainder.getCount();
                if (amount > 0) {
                    ItemStack taken = slot.safeTake(amount, amount, player);
                    insert(bag, taken);
                    // Anything the real insert did not absorb goes back to the player's inventory
                    // instead of being lost.
                    if (!taken.isEmpty()) player.getInventory().placeItemBackInInventory(taken, Prediction.SERVER_ONLY);
                }
            }
            return true;
        }
        if (action == ClickAction.SECONDARY && !slot.hasItem()) {
            List<ItemStack> items = contents(bag);
            int index = selected(bag);
            if (index >= 0) {
                // safeInsert returns what did not fit. A partial fit leaves the rest in the bag at
                // the same index.
                ItemStack remainder = slot.safeInsert(items.get(index).copy());
                if (remainder.isEmpty()) items.remove(index); else items.set(index, remainder);
                store(bag, items);
            }
            return true;
        }
        return false;
    }

    /**
     * Carries the item list and the selected index for the tooltip renderer.
     */
    public record Preview(List<ItemStack> items, int selected) implements TooltipComponent {}

    /** Tooltip preview of the bag's contents and selection; empty for an empty bag. */
    public static Optional<TooltipComponent> preview(ItemStack bag) {
        List<ItemStack> items = contents(bag);
        return items.isEmpty() ? Optional.empty()
            : Optional.of(new Preview(items, selected(bag)));
    }
}
