/*
 * Stores mining drops inside bag items, in the CONTAINER component, as a list of item stacks.
 * collectPickup passes each main-inventory stack, and then the offhand stack, to collectMatching.
 * collectMatching lets a bag take the pickup only when the bag already holds a matching stack.
 * insert then tops up equal stacks and opens new entries while there is room. Slot clicks and the
 * tooltip image are handed to BagControls.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.FuzzyBlocks;
import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TooltipDisplay;

/** Collects picked-up mining drops into bags that already hold a matching item, up to the bag's stack capacity. */
public final class MiningBagItem extends Item {
    /**
     * Item tag that accepts checks, so only tagged items can enter a bag.
     */
    private static final TagKey<Item> MINING_DROPS =
            TagKey.create(Registries.ITEM, IxraVo.id("mining_bag_drops"));
    /**
     * Maximum number of stored stack entries, not items: insert stops adding entries once
     * contents.size() reaches it, and the tooltip shows the entry count against it.
     */
    private final int capacity;
    /**
     * When true, any two stacks that FuzzyBlocks.stone both reports true for count as a match when
     * deciding whether to collect.
     */
    private final boolean basic;

    public MiningBagItem(Properties properties, int capacity, boolean basic) {
        super(properties);
        this.capacity = capacity;
        this.basic = basic;
    }

    @Override
    public boolean overrideOtherStackedOnMe(
            ItemStack bag, ItemStack cursor, Slot slot, ClickAction action, Player player, SlotAccess remaining) {
        return BagControls.onBag(bag, cursor, slot, action, player, remaining);
    }

    @Override
    public boolean overrideStackedOnOther(ItemStack bag, Slot slot, ClickAction action, Player player) {
        return BagControls.onSlot(bag, slot, action, player);
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return BagControls.preview(stack);
    }

    /** Moves a picked-up stack into bags in the inventory or offhand; returns whether anything was moved. */
    public static boolean collectPickup(Inventory inventory, ItemStack pickup) {
        // An empty pickup can never change, so it returns false at once.
        if (pickup.isEmpty()) {
            return false;
        }
        // Compared at the end to tell whether any bag took items.
        int originalCount = pickup.getCount();
        // The pickup is shrunk in place, so the caller keeps whatever remainder no bag could hold.
        for (ItemStack candidate : inventory.getNonEquipmentItems()) {
            collectMatching(candidate, pickup);
            if (pickup.isEmpty()) {
                break;
            }
        }
        if (!pickup.isEmpty()) {
            collectMatching(inventory.player.getOffhandItem(), pickup);
        }
        // Nothing moved, so the inventory is left unmarked.
        if (pickup.getCount() == originalCount) {
            return false;
        }
        inventory.setChanged();
        return true;
    }

    private static void collectMatching(ItemStack candidate, ItemStack pickup) {
        // Stacks that fail GameplayConfig.content, or that are not mining bags, are skipped.
        if (!GameplayConfig.content(candidate) || !(candidate.getItem() instanceof MiningBagItem bag)) {
            return;
        }
        // A mutable list of the stored stacks, which insert grows and appends to before writing it
        // back.
        List<ItemStack> contents = new ArrayList<>(contents(candidate).nonEmptyItemCopyStream().toList());
        // An empty bag never collects, because anyMatch on an empty list is false. For a basic bag
        // holding one stone-like block, another stone-like pickup still reaches insert. insert
        // only merges identical stacks, so the new kind takes a fresh entry if capacity allows.
        if (bag.accepts(pickup) && contents.stream().anyMatch(stored -> ItemStack.isSameItemSameComponents(stored, pickup)
                || bag.basic && FuzzyBlocks.stone(stored) && FuzzyBlocks.stone(pickup))) {
            bag.insert(candidate, pickup, contents);
        }
    }

    /**
     * Rejects anything that carries its own container or bundle contents, and any bag or bundle,
     * so bags cannot be nested.
     */
    private boolean accepts(ItemStack stack) {
        return !stack.isEmpty()
                && stack.is(MINING_DROPS)
                && stack.getItem().canFitInsideContainerItems()
                && !stack.has(DataComponents.CONTAINER)
                && !stack.has(DataComponents.BUNDLE_CONTENTS)
                && !(stack.getItem() instanceof MiningBagItem)
                && !(stack.getItem() instanceof BundleItem);
    }

    /**
     * Merges into identical stored stacks first, then appends new entries. Example: capacity 2,
     * contents [cobblestone 60], 70 incoming with max 64. The merge moves 4 (60 becomes 64), one
     * entry of 64 is appended, and the size reaches 2. That leaves 2 in incoming, and the method
     * returns true.
     */
    boolean insert(ItemStack bag, ItemStack incoming, List<ItemStack> contents) {
        if (!accepts(incoming)) {
            return false;
        }
        int originalCount = incoming.getCount();
        for (ItemStack stored : contents) {
            if (incoming.isEmpty()) {
                break;
            }
            if (ItemStack.isSameItemSameComponents(stored, incoming)) {
                // Moves the smaller of what is left and the stored stack's headroom.
                int moved = Math.min(incoming.getCount(), stored.getMaxStackSize() - stored.getCount());
                stored.grow(moved);
                incoming.shrink(moved);
            }
        }
        while (!incoming.isEmpty() && contents.size() < capacity) {
            // Each new entry is at most one full stack.
            contents.add(incoming.split(incoming.getMaxStackSize()));
        }
        // With nothing moved, the component is left as it was.
        if (incoming.getCount() == originalCount) {
            return false;
        }
        // Writes the updated list back as the bag's contents.
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
        return true;
    }

    private static ItemContainerContents contents(ItemStack bag) {
        // A bag with no component reads as empty.
        return bag.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
    }

    @Override
    public void appendHoverText(
            ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // Shows the count of non-empty stored entries against capacity.
        tooltip.accept(Component.translatable(
                "tooltip.experience_works.mining_bag.capacity", contents(stack).nonEmptyItemCopyStream().count(), capacity));
        tooltip.accept(Component.translatable(basic
                ? "tooltip.experience_works.mining_bag.single"
                : "tooltip.experience_works.mining_bag.multiple"));
        tooltip.accept(Component.translatable("tooltip.experience_works.mining_bag.controls"));
        tooltip.accept(Component.translatable("tooltip.experience_works.mining_bag.pickup"));
    }
}
