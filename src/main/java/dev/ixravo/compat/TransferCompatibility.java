/*
 * Registers item and fluid storage lookups for the mod's blocks and gives gated ways to find, test
 * and insert into neighbouring storages. initialize also registers energy through
 * EnergyCompatibility. Item lookups cover deep storage and three chest types; a fluid fallback
 * serves tanks and older LiquidStorage holders, which go through a cached LegacyFluidStorage
 * adapter converting millibuckets to Fabric units. items and fluids check chunk loading, enabled
 * content and claim automation before asking Fabric. LegacyFluidStorage joins transactions by
 * snapshotting the liquid type and amount.
 */
package dev.ixravo.compat;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.block.DoppelChestBlockEntity;
import dev.ixravo.block.LiquidStorage;
import dev.ixravo.block.StorageChestBlockEntity;
import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.block.TankBlockEntity.Liquid;
import dev.ixravo.configuration.MachinePorts;
import dev.ixravo.configuration.PortStorage;
import dev.ixravo.multiplayer.ChunkClaims;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ContainerStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class TransferCompatibility {
    /**
     * Fabric counts fluids in units of 1/81000 bucket, so one millibucket is 81 units.
     */
    public static final long UNITS_PER_MB = 81L;
    /**
     * Keyed by liquidIdentity rather than the LiquidStorage object, so holders reporting the same
     * identity share one adapter.
     */
    private static final Map<Object, WeakReference<LegacyFluidStorage>> FLUIDS = new WeakHashMap<>();

    private TransferCompatibility() {}

    public static void initialize() {
        EnergyCompatibility.initialize();

        ItemStorage.SIDED.registerForBlockEntity((barrel, side) ->
                GameplayConfig.content(barrel.getBlockState()) ? barrel.storage : null,
                ModBlocks.DEEP_STORAGE_ENTITY);
        for (BlockEntityType<StorageChestBlockEntity> type : List.of(
                ModBlocks.INFUSED_ALLOY_CHEST_ENTITY,
                ModBlocks.ENERGETIC_DIAMOND_CHEST_ENTITY, ModBlocks.EMBLAZONED_CHEST_ENTITY)) {
            ItemStorage.SIDED.registerForBlockEntity((chest, side) -> {
                if (!GameplayConfig.content(chest.getBlockState())) return null;
                // A mirror chest works on its source chest; with no source the lookup yields an
                // empty storage, not null, so a storage is still found but holds nothing.
                StorageChestBlockEntity source = chest instanceof DoppelChestBlockEntity mirror
                        ? mirror.source(null) : chest;
                return source == null ? Storage.empty()
                        : ContainerStorage.of(source, side);
            }, type);
        }
        FluidStorage.SIDED.registerFallback((world, pos, state, blockEntity, side) -> {
            // The fallback applies only to block entities whose type id uses the experience_works
            // namespace and whose content is enabled.
            if (blockEntity == null || !blockEntity.getType().builtInRegistryHolder().key().identifier()
                    .getNamespace().equals("experience_works")
                    || !GameplayConfig.content(state)) return null;
            // Tanks supply their own storage; other LiquidStorage holders use the cached legacy
            // adapter; anything else gets none.
            Storage<FluidVariant> storage = blockEntity instanceof TankBlockEntity tank
                    ? tank.transferStorage() : blockEntity instanceof LiquidStorage liquid
                    ? legacy(liquid) : null;
            // When MachinePorts supports the block entity, the storage is wrapped in a PortStorage
            // given a per-resource value of 3 for liquid XP and 1 for every other fluid.
            return storage != null && MachinePorts.supported(blockEntity)
                    ? new PortStorage<>(storage, blockEntity, side,
                    result -> FluidKinds.kind(result) == Liquid.XP ? 3 : 1) : storage;
        });
    }

    public static Storage<FluidVariant> legacy(LiquidStorage liquid) {
        Object identity = liquid.liquidIdentity();
        // A cleared weak reference is handled like a missing entry, and a new adapter is cached in
        // its place.
        WeakReference<LegacyFluidStorage> ref = FLUIDS.get(identity);
        LegacyFluidStorage storage = ref == null ? null : ref.get();
        if (storage == null) {
            storage = new LegacyFluidStorage(liquid);
            FLUIDS.put(identity, new WeakReference<>(storage));
        }
        return storage;
    }

    public static Storage<ItemVariant> items(Level world, BlockPos pos, Direction side) {
        // Returns null when the chunk is not loaded, content is disabled, or a side is given and
        // claims forbid automation toward that neighbour.
        if (!world.hasChunkAt(pos) || !GameplayConfig.content(world.getBlockState(pos))
                || side != null && !ChunkClaims.automation(world, pos, pos.relative(side)))
            return null;
        BlockState state = world.getBlockState(pos);
        // A double chest is only exposed when its other half is loaded and accessible too.
        if (state.getBlock() instanceof ChestBlock
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE
                && (!world.hasChunkAt(ChestBlock.getConnectedBlockPos(pos, state))
                || !ChunkClaims.automation(world, pos, ChestBlock.getConnectedBlockPos(pos, state))))
            return null;
        return ItemStorage.SIDED.find(world, pos, side);
    }

    public static Storage<FluidVariant> fluids(Level world, BlockPos pos, Direction side) {
        // Same gates as items, without the double-chest check.
        return !world.hasChunkAt(pos) || !GameplayConfig.content(world.getBlockState(pos))
                || side != null && !ChunkClaims.automation(world, pos, pos.relative(side))
                ? null : FluidStorage.SIDED.find(world, pos, side);
    }

    public static boolean canInsert(Storage<ItemVariant> storage, ItemStack stack) {
        // True only when a simulated insert of the whole stack would accept at least one item; a
        // null storage gives false.
        return storage != null && StorageUtil.simulateInsert(storage,
                ItemVariant.of(stack), stack.getCount(), null) > 0L;
    }

    public static ItemStack insert(Storage<ItemVariant> storage, ItemStack stack) {
        // A null storage or empty stack returns the same stack unchanged.
        if (storage == null || stack.isEmpty()) return stack;
        try (Transaction transaction = Transaction.openOuter()) {
            long inserted = storage.insert(ItemVariant.of(stack), stack.getCount(), transaction);
            transaction.commit();
            // Whatever was accepted is committed and a copy with the remainder is returned; a
            // 64-item stack with 40 inserted returns a copy of 24.
            return stack.copyWithCount(stack.getCount() - (int) inserted);
        }
    }

    /**
     * Holds the liquid kind and millibucket amount that readSnapshot restores on abort.
     */
    private record Snapshot(Liquid liquid, int amount) {}

    private static final class LegacyFluidStorage extends SnapshotParticipant<Snapshot>
            implements SingleSlotStorage<FluidVariant> {
        private final LiquidStorage owner;
        LegacyFluidStorage(LiquidStorage owner) { this.owner = owner; }

        @Override public FluidVariant getResource() { return FluidKinds.variant(owner.liquidType()); }
        @Override public boolean isResourceBlank() { return getResource().isBlank(); }
        /**
         * Amounts are stored in millibuckets and reported in Fabric units, so 10 mB reads as 810.
         */
        @Override public long getAmount() { return owner.liquidAmount() * UNITS_PER_MB; }
        @Override public long getCapacity() { return owner.liquidCapacity() * UNITS_PER_MB; }

        @Override
        public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            StoragePreconditions.notBlankNotNegative(resource, maxAmount);
            Liquid type = FluidKinds.kind(resource);
            // Fluids with no Liquid kind, or with component data, are refused.
            if (type == Liquid.OTHER) return 0L;
            // Requests are truncated to whole millibuckets: 100 units becomes 1 mB, reported back
            // as 81, and the rest is not taken.
            int max = (int) Math.min(Integer.MAX_VALUE, maxAmount / UNITS_PER_MB);
            // The simulation first means no snapshot is recorded when nothing would fit.
            if (owner.insertLiquid(type, max, true) <= 0) return 0L;
            updateSnapshots(transaction);
            return owner.insertLiquid(type, max, false) * UNITS_PER_MB;
        }

        @Override
        public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            StoragePreconditions.notBlankNotNegative(resource, maxAmount);
            // Extraction needs the exact variant currently held; any other resource returns 0.
            if (!resource.equals(getResource())) return 0L;
            int max = (int) Math.min(Integer.MAX_VALUE, maxAmount / UNITS_PER_MB);
            if (owner.extractLiquid(owner.liquidType(), max, true) <= 0) return 0L;
            updateSnapshots(transaction);
            return owner.extractLiquid(owner.liquidType(), max, false) * UNITS_PER_MB;
        }

        @Override protected Snapshot createSnapshot() {
            // Capturing the type as well as the amount lets rollback restore an emptied or changed
            // tank to its earlier liquid.
            return new Snapshot(owner.liquidType(), owner.liquidAmount());
        }
        @Override protected void readSnapshot(Snapshot snapshot) {
            owner.restoreLiquid(snapshot.liquid(), snapshot.amount());
        }
    }
}
