// Stand-in for Fabric's Transaction: nested transactions on a stack; closing without commit aborts.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    /** The open transactions of each thread, outer first. */
    private static final ThreadLocal<List<Transaction>> STACK = ThreadLocal.withInitial(ArrayList::new);

    /**
     * The list is fetched once, on the thread that opens the transaction, and no later call checks
     * which thread is calling; Fabric instead throws when a transaction is used from a thread
     * other than the one that opened it.
     */
    private final List<Transaction> open = STACK.get();

    private final int depth;
    private final List<CloseCallback> closeCallbacks = new ArrayList<>();
    private final List<OuterCloseCallback> outerCloseCallbacks;
    private boolean closed;

    private Transaction(int depth, List<OuterCloseCallback> outerCloseCallbacks) {
        this.depth = depth;
        this.outerCloseCallbacks = outerCloseCallbacks;
    }

    public static Transaction openOuter() {
        if (isOpen()) throw new IllegalStateException("A transaction is already open");
        Transaction transaction = new Transaction(0, new ArrayList<>());
        transaction.open.add(transaction);
        return transaction;
    }

    public static boolean isOpen() {
        return !STACK.get().isEmpty();
    }

    @Override
    public Transaction openNested() {
        checkInnermost();
        Transaction transaction = new Transaction(depth + 1, outerCloseCallbacks);
        open.add(transaction);
        return transaction;
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    @Override
    public TransactionContext getOpenTransaction(int depth) {
        if (depth < 0 || depth >= open.size()) throw new IndexOutOfBoundsException("No open transaction at depth " + depth);
        return open.get(depth);
    }

    @Override
    public void addCloseCallback(CloseCallback callback) {
        if (closed) throw new IllegalStateException("Transaction is closed");
        closeCallbacks.add(callback);
    }

    @Override
    public void addOuterCloseCallback(OuterCloseCallback callback) {
        if (closed) throw new IllegalStateException("Transaction is closed");
        outerCloseCallbacks.add(callback);
    }

    public void commit() {
        end(Result.COMMITTED);
    }

    public void abort() {
        end(Result.ABORTED);
    }

    @Override
    public void close() {
        if (!closed) end(Result.ABORTED);
    }

    private void end(Result result) {
        checkInnermost();
        // Callbacks run while this transaction is still the innermost open one, newest first, so
        // rollbacks of several participants unwind in the reverse of their changes.
        try {
            for (int i = closeCallbacks.size() - 1; i >= 0; i--) closeCallbacks.get(i).onClose(this, result);
        } finally {
            closeCallbacks.clear();
            closed = true;
            open.remove(open.size() - 1);
        }
        if (depth == 0) {
            List<OuterCloseCallback> callbacks = List.copyOf(outerCloseCallbacks);
            outerCloseCallbacks.clear();
            for (OuterCloseCallback callback : callbacks) callback.afterOuterClose(result);
        }
    }

    private void checkInnermost() {
        if (closed) throw new IllegalStateException("Transaction is closed");
        if (open.isEmpty() || open.get(open.size() - 1) != this) throw new IllegalStateException("Transaction is not the innermost open one");
    }
}
