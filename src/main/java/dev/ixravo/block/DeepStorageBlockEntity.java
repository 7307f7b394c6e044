/*
 * Holds one item type with an unbounded BigInteger count and exposes it to Fabric's transfer API
 * through the inner Store. Store snapshots type, count and lock, so an aborted transaction
 * restores all three. Locking keeps the item type when the count drops to zero, and toggleLock
 * takes that type from a held stack when the barrel is empty. The same three values go to save
 * data, item components and the client update tag, and both loaders pass the count through
 * readCount. Every committed change marks the entity dirty and, on the server, sends a block
 * update to clients.
 */
package dev.ixravo.block;

import dev.ixravo.ModBlocks;

import java.math.BigInteger;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class DeepStorageBlockEntity extends BlockEntity {
    /**
     * Blank means the barrel accepts any insertable item; once set, insert only accepts an equal
     * variant.
     */
    private ItemVariant resource = ItemVariant.blank();
    /**
     * A BigInteger, so the stored amount can grow past the long range that the transfer API
     * reports.
     */
    private BigInteger count = BigInteger.ZERO;
    /**
     * While true, the resource stays set at zero count, so the barrel keeps accepting only that
     * item.
     */
    private boolean locked;

    public boolean locked() {
        return locked;
    }

    public boolean toggleLock(ItemStack template) {
        // True only for an unlocked barrel with no type, where this press will lock and must take
        // its type from the template.
        var before = !locked && resource.isBlank();
        // An empty hand cannot give a type, and another deep storage item is refused here just as
        // insert refuses it.
        if (before && (template.isEmpty() || template.is(ModBlocks.DEEP_STORAGE.asItem())))
            return false;
        if (before)
            resource = ItemVariant.of(template);
        locked = !locked;
        // Unlocking at zero count clears the type, so a locked empty stone barrel becomes an open
        // barrel for any item.
        if (!locked && count.signum() == 0)
            resource = ItemVariant.blank();
        changed();
        return true;
    }
    private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);

    public DeepStorageBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.DEEP_STORAGE_ENTITY, pos, state);
    }

    public ItemStack display() {
        return resource.isBlank() ? ItemStack.EMPTY : resource.toStack();
    }

    public String quantity() {
        return count.toString();
    }

    public BigInteger exactAmount() {
        return count;
    }

    private record Snapshot(ItemVariant resource, BigInteger count, boolean locked) {
    }

    public final Store storage = new Store();

    public final class Store extends SnapshotParticipant<Snapshot> implements SingleSlotStorage<ItemVariant> {
        @Override public ItemVariant getResource() { return resource; }
        @Override public boolean isResourceBlank() { return resource.isBlank(); }
        /**
         * Clamped for the long-based API. A count of 2^63 + 5 reports 9223372036854775807, and
         * exactAmount gives the true value.
         */
        @Override public long getAmount() { return count.min(LONG_MAX).longValue(); }
        @Override public long getCapacity() { return Long.MAX_VALUE; }

        @Override
        public long insert(ItemVariant item, long max, TransactionContext tx) {
            StoragePreconditions.notBlankNotNegative(item, max);
            // There is no capacity check: any matching or blank-type insert takes the whole max.
            if (max == 0 || (!resource.isBlank() && !resource.equals(item)))
                return 0;
            if (item.isOf(ModBlocks.DEEP_STORAGE.asItem()))
                return 0;
            // Records the pre-change state in the transaction before mutating, so readSnapshot can
            // roll back on abort.
            updateSnapshots(tx);
            resource = item;
            count = count.add(BigInteger.valueOf(max));
            return max;
        }

        @Override
        public long extract(ItemVariant item, long max, TransactionContext tx) {
            StoragePreconditions.notBlankNotNegative(item, max);
            if (!resource.equals(item) || max == 0)
                return 0;
            // Takes min(count, max). With count 10 and max 64, taken is 10, count becomes 0, and
            // an unlocked barrel goes blank.
            var taken = count.min(BigInteger.valueOf(max)).longValue();
            // Only a locked barrel at zero count reaches this, and it returns before joining the
            // transaction.
            if (taken == 0)
                return 0;
            updateSnapshots(tx);
            count = count.subtract(BigInteger.valueOf(taken));
            if (count.signum() == 0 && !locked)
                resource = ItemVariant.blank();
            return taken;
        }

        @Override
        protected Snapshot createSnapshot() {
            return new Snapshot(resource, count, locked);
        }

        @Override
        protected void readSnapshot(Snapshot s) {
            resource = s.resource;
            count = s.count;
            locked = s.locked;
        }

        @Override
        protected void onFinalCommit() {
            // Runs only after the outermost transaction commits, so clients get one update per
            // committed transfer rather than one per step.
            changed();
        }
    }

    private void changed() {
        setChanged();
        // The client-side copy only marks itself dirty and sends nothing.
        if (level != null && !level.isClientSide())
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    private void readCount(String value) {
        try {
            // An unparsable string gives 0 and a negative one is raised to 0.
            count = new BigInteger(value).max(BigInteger.ZERO);
        } catch (NumberFormatException ignored) {
            count = BigInteger.ZERO;
        }
        // Callers set locked and resource before this runs. A zero count on an unlocked barrel, or
        // any count without a type, resets it to the empty open state.
        if ((count.signum() == 0 && !locked) || resource.isBlank()) {
            count = BigInteger.ZERO;
            resource = ItemVariant.blank();
        }
    }

    @Override protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // display() turns a blank type into EMPTY, which the optional codec can write. The count
        // is stored as a decimal string so it keeps its full size.
        out.store("Resource", ItemStack.OPTIONAL_CODEC, display());
        out.putString("Count", quantity());
        out.putBoolean("Locked", locked);
    }

    @Override protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // Read before readCount, which needs locked to decide whether a zero count keeps its type.
        locked = in.getBooleanOr("Locked", false);
        resource = ItemVariant.of(in.read("Resource", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
        readCount(in.getStringOr("Count", "0"));
    }

    @Override protected void collectImplicitComponents(DataComponentMap.Builder out) {
        super.collectImplicitComponents(out);
        var tag = new CompoundTag();
        tag.putString("Count", quantity());
        tag.putBoolean("Locked", locked);
        out.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // The container component holds only a one-stack sample of the type, while the real amount
        // travels in custom data.
        out.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(display())));
    }

    @Override protected void applyImplicitComponents(DataComponentGetter in) {
        super.applyImplicitComponents(in);
        // As in loadAdditional, locked and resource must be set before readCount.
        locked = in.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBooleanOr("Locked", false);
        resource = ItemVariant.of(in.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                .nonEmptyItemCopyStream().findFirst().orElse(ItemStack.EMPTY));
        var tag = in.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        readCount(tag.getStringOr("Count", "0"));
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        tag.putString("Count", quantity());
        tag.putBoolean("Locked", locked);
        var display = display();
        // If encoding fails, Resource is simply left out and the client receives only count and
        // lock.
        var encoded = ItemStack.OPTIONAL_CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), display);
        encoded.result().ifPresent(value -> tag.put("Resource", value));
        return tag;
    }

    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
