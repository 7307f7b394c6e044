/*
 * Exposes the mod's internal electricity through the team.reborn.energy EnergyStorage API, where
 * one API unit equals 1000 internal units. initialize registers sided lookups for solar and atomic
 * reconstructor block entities, each wrapping the owner's cached Bridge in a PortEnergy. Bridge
 * converts amounts in whole thousands and joins Fabric transactions by snapshotting the owner's
 * raw electricity. find gates lookups on a loaded chunk, enabled content and claim automation
 * rules. move pushes energy between any two storages inside one outer transaction.
 */
package dev.ixravo.compat;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.block.AtomicReconstructorBlockEntity;
import dev.ixravo.configuration.PortEnergy;
import dev.ixravo.multiplayer.ChunkClaims;
import dev.ixravo.solar.ElectricStorage;
import dev.ixravo.solar.SolarBlock;
import dev.ixravo.solar.SolarBlockEntity;
import dev.ixravo.solar.SolarContent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import team.reborn.energy.api.EnergyStorage;

public final class EnergyCompatibility {
    /**
     * Both the keys and the values are weak, so a Bridge can be collected once no caller holds it,
     * and a fresh one is then built. Reusing one Bridge per owner keeps a single snapshot
     * participant per owner inside a transaction.
     */
    private static final Map<ElectricStorage, WeakReference<Bridge>> CACHE = new WeakHashMap<>();

    private EnergyCompatibility() {}

    public static void initialize() {
        // Solar entities with zero electric capacity, and blocks whose content is disabled, return
        // null, so no energy storage is found for them.
        EnergyStorage.SIDED.registerForBlockEntity((machine, side) ->
                machine.electricCapacity() > 0 && GameplayConfig.content(machine.getBlockState())
                        ? new PortEnergy(storage(machine), machine, side) : null, SolarContent.ENTITY);
        EnergyStorage.SIDED.registerForBlockEntity((machine, side) ->
                GameplayConfig.content(machine.getBlockState())
                        ? new PortEnergy(storage(machine), machine, side) : null, ModBlocks.ATOMIC_RECONSTRUCTOR_ENTITY);
    }

    public static EnergyStorage storage(ElectricStorage owner) {
        // A cleared weak reference is treated like a missing entry, and a new Bridge replaces it.
        WeakReference<Bridge> ref = CACHE.get(owner);
        Bridge bridge = ref == null ? null : ref.get();
        if (bridge == null) {
            bridge = new Bridge(owner);
            CACHE.put(owner, new WeakReference<>(bridge));
        }
        return bridge;
    }

    public static EnergyStorage find(Level world, BlockPos pos,
                                     Direction side) {
        // A null side skips the claim check; otherwise automation must be allowed between pos and
        // its neighbour on that side.
        return world.hasChunkAt(pos) && GameplayConfig.content(world.getBlockState(pos))
                && (side == null || ChunkClaims.automation(world, pos, pos.relative(side)))
                ? EnergyStorage.SIDED.find(world, pos, side) : null;
    }

    public static long move(EnergyStorage source, EnergyStorage target, long limit) {
        // Returns 0 when both arguments are the same storage, because extracting and then
        // inserting into itself would only churn its own snapshot.
        if (source == target || limit <= 0) return 0L;
        try (Transaction transaction = Transaction.openOuter()) {
            long accepted;
            // Probe what the source can give without keeping the extraction.
            try (Transaction simulation = transaction.openNested()) {
                accepted = source.extract(limit, simulation);
            }
            accepted = target.insert(accepted, transaction);
            // If the source cannot give exactly what the target took, returning before commit
            // aborts the outer transaction and undoes the insert. Example: source offers 50,
            // target accepts 30, source extracts 30, so 30 is committed.
            if (accepted == 0L || source.extract(accepted, transaction) != accepted) return 0L;
            transaction.commit();
            return accepted;
        }
    }

    private static final class Bridge extends SnapshotParticipant<Integer> implements EnergyStorage {
        private final ElectricStorage owner;
        Bridge(ElectricStorage owner) { this.owner = owner; }

        /**
         * Division truncates, so 2500 internal units read as 2 API units.
         */
        public long getAmount() { return owner.electricity() / 1000; }
        public long getCapacity() { return owner.electricCapacity() / 1000; }
        /**
         * A solar entity accepts energy only when it is a battery; every other owner accepts it.
         */
        public boolean supportsInsertion() {
            return !(owner instanceof SolarBlockEntity machine)
                    || machine.kind() == SolarBlock.Kind.BATTERY;
        }
        public boolean supportsExtraction() {
            return !(owner instanceof AtomicReconstructorBlockEntity);
        }

        public long insert(long max, TransactionContext transaction) {
            StoragePreconditions.notNegative(max);
            // The cap of Integer.MAX_VALUE / 1000 = 2147483 keeps the product within int range; a
            // request of 5 becomes 5000 internal units.
            int forgeMax = (int) Math.min(Integer.MAX_VALUE / 1000L,
                    max) * 1000;
            // The simulated amount is rounded down to a multiple of 1000, so only whole API units
            // move; a simulated 4500 becomes 4000 and the method returns 4.
            int available = owner.insertElectricity(forgeMax, true) / 1000
                    * 1000;
            if (available <= 0) return 0L;
            // The snapshot is taken before the owner changes, so an aborted transaction restores
            // the earlier electricity.
            updateSnapshots(transaction);
            int inserted = owner.insertElectricity(available, false);
            return inserted / 1000;
        }

        public long extract(long max, TransactionContext transaction) {
            StoragePreconditions.notNegative(max);
            int forgeMax = (int) Math.min(Integer.MAX_VALUE / 1000L,
                    max) * 1000;
            int available = owner.extractElectricity(forgeMax, true) / 1000
                    * 1000;
            if (available <= 0) return 0L;
            updateSnapshots(transaction);
            int extracted = owner.extractElectricity(available, false);
            return extracted / 1000;
        }

        /**
         * The snapshot holds raw internal units, so rollback also restores any sub-unit remainder.
         */
        @Override protected Integer createSnapshot() { return owner.electricity(); }
        @Override protected void readSnapshot(Integer snapshot) { owner.restoreElectricity(snapshot); }
    }
}
