// Stand-in for the Fabric implementation of a single item stack (a hand, the cursor) as a transactional slot.
package net.fabricmc.fabric.impl.transfer;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.world.item.ItemStack;

public final class StackSlot extends SnapshotParticipant<ItemStack> implements SingleSlotStorage<ItemVariant> {
    private final Supplier<ItemStack> getter;
    private final Consumer<ItemStack> setter;

    public StackSlot(Supplier<ItemStack> getter, Consumer<ItemStack> setter) {
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        ItemStack current = getter.get();
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        int inserted = (int) Math.min(resource.toStack().getMaxStackSize() - current.getCount(), maxAmount);
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        setter.accept(resource.toStack(current.getCount() + inserted));
        return inserted;
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        ItemStack current = getter.get();
        if (current.isEmpty() || !resource.matches(current)) return 0;
        int extracted = (int) Math.min(current.getCount(), maxAmount);
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        setter.accept(current.getCount() == extracted ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - extracted));
        return extracted;
    }

    @Override
    public boolean isResourceBlank() {
        return getter.get().isEmpty();
    }

    @Override
    public ItemVariant getResource() {
        return ItemVariant.of(getter.get());
    }

    @Override
    public long getAmount() {
        return getter.get().getCount();
    }

    @Override
    public long getCapacity() {
        ItemStack current = getter.get();
        return current.isEmpty() ? 64 : current.getMaxStackSize();
    }

    @Override
    protected ItemStack createSnapshot() {
        return getter.get().copy();
    }

    @Override
    protected void readSnapshot(ItemStack snapshot) {
        setter.accept(snapshot);
    }
}
