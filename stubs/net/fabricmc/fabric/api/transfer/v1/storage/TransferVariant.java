// Stand-in for Fabric's TransferVariant: the common shape of item and fluid variants.
package net.fabricmc.fabric.api.transfer.v1.storage;

public interface TransferVariant<O> {
    boolean isBlank();
}
