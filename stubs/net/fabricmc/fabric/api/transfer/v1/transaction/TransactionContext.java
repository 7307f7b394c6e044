// Stand-in for Fabric's TransactionContext: an open transaction as seen by storages (depth, close callbacks, nesting).
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    Transaction openNested();

    int nestingDepth();

    /** The open transaction at this depth, 0 being the outer one. */
    TransactionContext getOpenTransaction(int depth);

    /** Called when this transaction closes, in reverse order of registration. */
    void addCloseCallback(CloseCallback callback);

    /** Called once the outer transaction has closed. */
    void addOuterCloseCallback(OuterCloseCallback callback);

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, Result result);
    }

    @FunctionalInterface
    interface OuterCloseCallback {
        void afterOuterClose(Result result);
    }

    enum Result {
        ABORTED,
        COMMITTED;

        public boolean wasAborted() {
            return this == ABORTED;
        }
    }
}
