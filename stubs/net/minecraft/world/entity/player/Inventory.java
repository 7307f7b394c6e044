// Stand-in for Minecraft's Inventory: 36 main slots, the armor and offhand slots of the player's equipment, and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container, Iterable<ItemStack> {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] EQUIPMENT_SLOTS = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final EntityEquipment equipment;
    private int selected;

    public Inventory(Player player, EntityEquipment equipment) {
        this.player = player;
        this.equipment = equipment;
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        // A slot outside the hotbar is ignored here; Minecraft throws IllegalArgumentException.
        if (slot >= 0 && slot < 9) selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public void setSelectedItem(ItemStack stack) {
        items.set(selected, stack);
    }

    public NonNullList<ItemStack> getNonEquipmentItems() {
        return items;
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + EQUIPMENT_SLOTS.length;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++)
            if (!getItem(i).isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        if (slot >= INVENTORY_SIZE && slot < getContainerSize()) return equipment.get(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE]);
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) equipment.set(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE], stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    /**
     * Does nothing; Minecraft increases its change counter here.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return this.player.isAlive();
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }

    @Override
    public Iterator<ItemStack> iterator() {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < getContainerSize(); i++) stacks.add(getItem(i));
        return stacks.iterator();
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (int i = 0; i < getContainerSize(); i++)
            if (predicate.test(getItem(i))) return true;
        return false;
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++)
            if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack stack) {
        return !destination.isEmpty() && ItemStack.isSameItemSameComponents(destination, stack)
                && destination.getMaxStackSize() > 1 && destination.getCount() < getMaxStackSize(destination);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++)
            if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot >= 0) {
                ItemStack destination = getItem(slot);
                int moved = Math.min(stack.getCount(), getMaxStackSize(destination) - destination.getCount());
                destination.grow(moved);
                stack.shrink(moved);
                continue;
            }
            slot = getFreeSlot();
            // Gives false with the rest left in stack even after part was placed; Minecraft gives
            // true once any part fits and empties a creative player's stack when nothing fits.
            if (slot < 0) return false;
            setItem(slot, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
        }
        return true;
    }

    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        placeItemBackInInventory(stack, true, prediction);
    }

    /**
     * No pickup sound is sent even when playSound is true, unlike Minecraft.
     */
    public void placeItemBackInInventory(ItemStack stack, boolean playSound, Prediction prediction) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    public static boolean isUsableForCrafting(ItemStack stack) {
        // Only damage is checked; Minecraft also rejects enchanted and custom-named stacks.
        return !stack.isDamaged();
    }

    public void fillStackedContents(StackedItemContents contents) {
        for (ItemStack stack : items)
            if (isUsableForCrafting(stack)) contents.accountStack(stack, stack.getCount());
    }

    public int findSlotMatchingCraftingIngredient(Holder<Item> item, ItemStack match) {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty() && stack.is(item) && isUsableForCrafting(stack)
                    && (match.isEmpty() || ItemStack.isSameItemSameComponents(match, stack)))
                return i;
        }
        return -1;
    }
}
