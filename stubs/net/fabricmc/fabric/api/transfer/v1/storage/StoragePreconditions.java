// Stand-in for Fabric's StoragePreconditions: argument checks for insert and extract.
package net.fabricmc.fabric.api.transfer.v1.storage;

public final class StoragePreconditions {
    private StoragePreconditions() {}

    public static void notNegative(long amount) {
        if (amount < 0) throw new IllegalArgumentException("Negative amount: " + amount);
    }

    public static void notBlankNotNegative(TransferVariant<?> resource, long amount) {
        if (resource.isBlank()) throw new IllegalArgumentException("Blank resource");
        notNegative(amount);
    }
}
