// Stand-in for Fabric's Storage: insert and extract within a transaction, and iterate its views.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.Collections;
import java.util.Iterator;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> extends Iterable<StorageView<T>> {
    long insert(T resource, long maxAmount, TransactionContext transaction);

    long extract(T resource, long maxAmount, TransactionContext transaction);

    @Override
    Iterator<StorageView<T>> iterator();

    /** The views whose amount is above zero. */
    default Iterable<StorageView<T>> nonEmptyViews() {
        return () -> {
            Iterator<StorageView<T>> views = iterator();
            return new Iterator<>() {
                private StorageView<T> next = advance();

                private StorageView<T> advance() {
                    while (views.hasNext()) {
                        StorageView<T> view = views.next();
                        if (view.getAmount() > 0 && !view.isResourceBlank()) return view;
                    }
                    return null;
                }

                @Override
                public boolean hasNext() {
                    return next != null;
                }

                @Override
                public StorageView<T> next() {
                    if (next == null) throw new java.util.NoSuchElementException();
                    StorageView<T> current = next;
                    next = advance();
                    return current;
                }
            };
        };
    }

    /** A storage that holds nothing and accepts nothing. */
    static <T> Storage<T> empty() {
        return new Storage<>() {
            @Override
            public long insert(T resource, long maxAmount, TransactionContext transaction) {
                return 0;
            }

            @Override
            public long extract(T resource, long maxAmount, TransactionContext transaction) {
                return 0;
            }

            @Override
            public Iterator<StorageView<T>> iterator() {
                return Collections.emptyIterator();
            }
        };
    }
}
