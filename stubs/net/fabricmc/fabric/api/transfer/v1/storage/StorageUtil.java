// Stand-in for Fabric's StorageUtil: moving resources between storages and simulated insert/extract.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.function.Predicate;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public final class StorageUtil {
    private StorageUtil() {}

    /**
     * Moves up to maxAmount of resources passing the filter from one storage to the other, each
     * resource only as far as the target accepts what the source really gives. Returns the amount moved.
     */
    public static <T> long move(Storage<T> from, Storage<T> to, Predicate<T> filter, long maxAmount, TransactionContext transaction) {
        // A negative maxAmount just moves nothing and returns 0 here, while Fabric's move rejects
        // it with an IllegalArgumentException.
        if (from == null || to == null) return 0;
        long moved = 0;
        try (Transaction iteration = open(transaction)) {
            for (StorageView<T> view : from.nonEmptyViews()) {
                if (moved >= maxAmount) break;
                T resource = view.getResource();
                if (!filter.test(resource)) continue;
                long offered;
                try (Transaction probe = iteration.openNested()) {
                    offered = view.extract(resource, maxAmount - moved, probe);
                }
                if (offered <= 0) continue;
                try (Transaction step = iteration.openNested()) {
                    long accepted = to.insert(resource, offered, step);
                    if (accepted > 0 && view.extract(resource, accepted, step) == accepted) {
                        step.commit();
                        moved += accepted;
                    }
                }
            }
            iteration.commit();
        }
        return moved;
    }

    public static <T> long simulateInsert(Storage<T> storage, T resource, long maxAmount, TransactionContext transaction) {
        if (storage == null) return 0;
        try (Transaction simulation = open(transaction)) {
            return storage.insert(resource, maxAmount, simulation);
        }
    }

    public static <T> long simulateExtract(Storage<T> storage, T resource, long maxAmount, TransactionContext transaction) {
        if (storage == null) return 0;
        try (Transaction simulation = open(transaction)) {
            return storage.extract(resource, maxAmount, simulation);
        }
    }

    public static <T> long simulateExtract(StorageView<T> view, T resource, long maxAmount, TransactionContext transaction) {
        if (view == null) return 0;
        try (Transaction simulation = open(transaction)) {
            return view.extract(resource, maxAmount, simulation);
        }
    }

    private static Transaction open(TransactionContext transaction) {
        return transaction == null ? Transaction.openOuter() : transaction.openNested();
    }
}
