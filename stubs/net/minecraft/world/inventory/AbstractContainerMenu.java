// Stand-in for Minecraft's AbstractContainerMenu: a slot list, data slots and the moving of stacks between them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ItemStack lastCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
            && player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) <= 64.0, true);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        lastData.add(0);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, left + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, left + column * 18, top + 58));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        if (synchronizer == null) return;
        List<ItemStack> items = new ArrayList<>(slots.size());
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem().copy();
            lastSlots.set(i, stack);
            items.add(stack.copy());
        }
        int[] data = new int[dataSlots.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = dataSlots.get(i).get();
            lastData.set(i, data[i]);
        }
        lastCarried = carried.copy();
        synchronizer.sendInitialData(this, items, carried.copy(), data);
    }

    public void broadcastChanges() {
        if (synchronizer == null) return;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), stack)) {
                lastSlots.set(i, stack.copy());
                synchronizer.sendSlotChange(this, i, stack.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (lastData.get(i) != value) {
                lastData.set(i, value);
                synchronizer.sendDataChange(this, i, value);
            }
        }
        if (!ItemStack.matches(lastCarried, carried)) {
            lastCarried = carried.copy();
            synchronizer.sendCarriedChange(this, carried.copy());
        }
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    /**
     * The state id is ignored here; the game stores it to keep the client and server copies of the
     * menu in step.
     */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) slots.get(i).set(items.get(i));
        this.carried = carried;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    public void removed(Player player) {
        // The carried stack always goes back into the inventory here; the game drops it instead
        // when the player is dead or has disconnected.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried, net.minecraft.util.Prediction.SERVER_ONLY);
            carried = ItemStack.EMPTY;
        }
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
    }

    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        // Only quick move, pickup, swap, throw and pickup-all are handled; any other input, such
        // as the game's drag and clone clicks, falls through and does nothing in this stub.
        if (input == ContainerInput.QUICK_MOVE) {
            if (slotIndex < 0 || slotIndex >= slots.size()) return;
            Slot slot = slots.get(slotIndex);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotIndex);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotIndex);
        } else if (input == ContainerInput.PICKUP) {
            ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
            if (slotIndex == -999) {
                if (!carried.isEmpty()) {
                    player.drop(action == ClickAction.PRIMARY ? carried : carried.split(1), true);
                    if (action == ClickAction.PRIMARY) carried = ItemStack.EMPTY;
                }
                return;
            }
            if (slotIndex < 0 || slotIndex >= slots.size()) return;
            Slot slot = slots.get(slotIndex);
            ItemStack inSlot = slot.getItem();
            SlotAccess carriedAccess = new SlotAccess() {
                @Override
                public ItemStack get() {
                    return carried;
                }

                @Override
                public boolean set(ItemStack stack) {
                    carried = stack;
                    return true;
                }
            };
            if (carried.overrideStackedOnOther(slot, action, player)
                || inSlot.overrideOtherStackedOnMe(carried, slot, action, player, carriedAccess)) {
                return;
            }
            if (inSlot.isEmpty()) {
                if (!carried.isEmpty()) {
                    int count = action == ClickAction.PRIMARY ? carried.getCount() : 1;
                    carried = slot.safeInsert(carried, count);
                }
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int count = action == ClickAction.PRIMARY ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                        carried = taken;
                        slot.onTake(player, taken);
                    });
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                        int count = action == ClickAction.PRIMARY ? carried.getCount() : 1;
                        carried = slot.safeInsert(carried, count);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack previous = carried;
                        carried = inSlot;
                        slot.setByPlayer(previous);
                    }
                } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player)
                        .ifPresent(taken -> {
                            carried.grow(taken.getCount());
                            slot.onTake(player, taken);
                        });
                }
            }
            slot.setChanged();
        } else if (input == ContainerInput.SWAP) {
            if (slotIndex < 0 || slotIndex >= slots.size()) return;
            Slot slot = slots.get(slotIndex);
            Container inventory = player.getInventory();
            ItemStack hotbar = inventory.getItem(button);
            ItemStack inSlot = slot.getItem();
            if (!hotbar.isEmpty() && !slot.mayPlace(hotbar)) return;
            if (!inSlot.isEmpty() && !slot.mayPickup(player)) return;
            // The two stacks are swapped whole even when the hotbar stack is larger than the
            // slot's limit; the game places only what fits and returns the rest to the inventory.
            inventory.setItem(button, inSlot);
            slot.setByPlayer(hotbar);
            if (!inSlot.isEmpty()) slot.onTake(player, inSlot);
        } else if (input == ContainerInput.THROW) {
            if (slotIndex < 0 || slotIndex >= slots.size() || !carried.isEmpty()) return;
            Slot slot = slots.get(slotIndex);
            ItemStack taken = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            if (!taken.isEmpty()) player.drop(taken, true);
        } else if (input == ContainerInput.PICKUP_ALL) {
            if (slotIndex < 0 || slotIndex >= slots.size() || carried.isEmpty()) return;
            // A single forward pass takes from full stacks as readily as from partial ones; the
            // game makes two passes, leaving full stacks for the second, and runs backwards for
            // the secondary button.
            for (Slot slot : slots) {
                if (carried.getCount() >= carried.getMaxStackSize()) break;
                ItemStack stack = slot.getItem();
                if (slot.hasItem() && ItemStack.isSameItemSameComponents(stack, carried) && slot.mayPickup(player)
                    && canTakeItemForPickAll(carried, slot)) {
                    ItemStack taken = slot.safeTake(stack.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                    carried.grow(taken.getCount());
                }
            }
        }
    }

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverse ? endIndex - 1 : startIndex;
            while (!stack.isEmpty() && (reverse ? i >= startIndex : i < endIndex)) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int limit = slot.getMaxStackSize(target);
                    int room = limit - target.getCount();
                    if (room > 0) {
                        int amount = Math.min(room, stack.getCount());
                        stack.shrink(amount);
                        target.grow(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverse ? endIndex - 1 : startIndex;
            while (reverse ? i >= startIndex : i < endIndex) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int amount = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                    slot.setByPlayer(stack.split(amount));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
