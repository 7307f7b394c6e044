// Stand-in for Fabric's StorageView: one stored resource with its amount, which may be extracted.
package net.fabricmc.fabric.api.transfer.v1.storage;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface StorageView<T> {
    long extract(T resource, long maxAmount, TransactionContext transaction);

    boolean isResourceBlank();

    T getResource();

    long getAmount();

    long getCapacity();

    /** The view that really holds the resource, where this one wraps another. */
    default StorageView<T> getUnderlyingView() {
        return this;
    }
}
