// Stand-in for Team Reborn's EnergyStorage: an energy amount moved within Fabric transactions, found on blocks by side.
package team.reborn.energy.api;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.Direction;

public interface EnergyStorage {
    /**
     * Created with no identifier, unlike the real lookup, which is registered under a fixed id.
     */
    BlockApiLookup<EnergyStorage, Direction> SIDED = BlockApiLookup.create();

    default boolean supportsInsertion() {
        return true;
    }

    long insert(long maxAmount, TransactionContext transaction);

    default boolean supportsExtraction() {
        return true;
    }

    long extract(long maxAmount, TransactionContext transaction);

    long getAmount();

    long getCapacity();
}
