// Stand-in for Fabric's SingleFluidStorage: one fluid variant and amount in public fields, changed within transactions.
package net.fabricmc.fabric.api.transfer.v1.fluid.base;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;

public abstract class SingleFluidStorage extends SnapshotParticipant<SingleFluidStorage.Contents> implements SingleSlotStorage<FluidVariant> {
    public FluidVariant variant = FluidVariant.blank();
    public long amount;

    protected abstract long getCapacity(FluidVariant variant);

    @Override
    public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        // Unlike Fabric's SingleVariantStorage, this stub has no canInsert or canExtract hook
        // through which a subclass could refuse a variant.
        if (!variant.isBlank() && !variant.equals(resource)) return 0;
        long inserted = Math.min(maxAmount, getCapacity(resource) - amount);
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        variant = resource;
        amount += inserted;
        return inserted;
    }

    @Override
    public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        if (variant.isBlank() || !variant.equals(resource)) return 0;
        long extracted = Math.min(maxAmount, amount);
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        amount -= extracted;
        if (amount == 0) variant = FluidVariant.blank();
        return extracted;
    }

    @Override
    public boolean isResourceBlank() {
        return variant.isBlank();
    }

    @Override
    public FluidVariant getResource() {
        return variant;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public long getCapacity() {
        return getCapacity(variant);
    }

    @Override
    protected Contents createSnapshot() {
        return new Contents(variant, amount);
    }

    @Override
    protected void readSnapshot(Contents snapshot) {
        variant = snapshot.variant();
        amount = snapshot.amount();
    }

    protected record Contents(FluidVariant variant, long amount) {}
}
