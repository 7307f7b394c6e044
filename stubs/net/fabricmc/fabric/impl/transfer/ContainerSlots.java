// Stand-in for the Fabric implementation behind ContainerStorage: container slots as transactional single slots.
package net.fabricmc.fabric.impl.transfer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.fabricmc.fabric.api.transfer.v1.item.ContainerStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public final class ContainerSlots implements ContainerStorage {
    private final Container container;
    private final Direction side;
    private final List<Slot> slots = new ArrayList<>();

    public ContainerSlots(Container container, Direction side) {
        this.container = container;
        this.side = side;
        if (side != null && container instanceof WorldlyContainer worldly) {
            for (int index : worldly.getSlotsForFace(side)) slots.add(new Slot(index));
        } else {
            for (int index = 0; index < container.getContainerSize(); index++) slots.add(new Slot(index));
        }
    }

    @Override
    public int getSlotCount() {
        return slots.size();
    }

    @Override
    public SingleSlotStorage<ItemVariant> getSlot(int slot) {
        return slots.get(slot);
    }

    /** Stacks onto matching slots first, then fills empty ones. */
    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        long inserted = 0;
        for (boolean intoEmpty : new boolean[] {false, true}) {
            for (Slot slot : slots) {
                if (inserted >= maxAmount) return inserted;
                if (slot.stack().isEmpty() == intoEmpty) inserted += slot.insert(resource, maxAmount - inserted, transaction);
            }
        }
        return inserted;
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        long extracted = 0;
        for (Slot slot : slots) {
            if (extracted >= maxAmount) break;
            extracted += slot.extract(resource, maxAmount - extracted, transaction);
        }
        return extracted;
    }

    @Override
    public Iterator<StorageView<ItemVariant>> iterator() {
        return List.<StorageView<ItemVariant>>copyOf(slots).iterator();
    }

    private final class Slot extends SnapshotParticipant<ItemStack> implements SingleSlotStorage<ItemVariant> {
        private final int index;

        Slot(int index) {
            this.index = index;
        }

        ItemStack stack() {
            return container.getItem(index);
        }

        @Override
        public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            StoragePreconditions.notBlankNotNegative(resource, maxAmount);
            ItemStack current = stack();
            ItemStack offered = resource.toStack();
            if (!current.isEmpty() && !resource.matches(current)) return 0;
            if (!container.canPlaceItem(index, offered)) return 0;
            if (side != null && container instanceof WorldlyContainer worldly && !worldly.canPlaceItemThroughFace(index, offered, side)) return 0;
            int space = container.getMaxStackSize(offered) - current.getCount();
            int inserted = (int) Math.min(space, maxAmount);
            if (inserted <= 0) return 0;
            updateSnapshots(transaction);
            // When the slot already holds items, the stack is grown in place and container.setItem
            // is not called; Fabric's slot wrapper writes the stack back through the container's
            // setter after every change.
            if (current.isEmpty()) container.setItem(index, resource.toStack(inserted));
            else current.grow(inserted);
            return inserted;
        }

        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            StoragePreconditions.notBlankNotNegative(resource, maxAmount);
            ItemStack current = stack();
            if (current.isEmpty() || !resource.matches(current)) return 0;
            if (side != null && container instanceof WorldlyContainer worldly && !worldly.canTakeItemThroughFace(index, current, side)) return 0;
            int extracted = (int) Math.min(current.getCount(), maxAmount);
            if (extracted <= 0) return 0;
            updateSnapshots(transaction);
            // A partial extraction likewise only shrinks the stack in place, with no setItem call,
            // where Fabric sets the shrunk stack back into the container.
            if (extracted == current.getCount()) container.setItem(index, ItemStack.EMPTY);
            else current.shrink(extracted);
            return extracted;
        }

        @Override
        public boolean isResourceBlank() {
            return stack().isEmpty();
        }

        @Override
        public ItemVariant getResource() {
            return ItemVariant.of(stack());
        }

        @Override
        public long getAmount() {
            return stack().getCount();
        }

        @Override
        public long getCapacity() {
            ItemStack current = stack();
            return current.isEmpty() ? container.getMaxStackSize() : container.getMaxStackSize(current);
        }

        @Override
        protected ItemStack createSnapshot() {
            return stack().copy();
        }

        @Override
        protected void readSnapshot(ItemStack snapshot) {
            container.setItem(index, snapshot);
        }

        @Override
        protected void onFinalCommit() {
            container.setChanged();
        }
    }
}
