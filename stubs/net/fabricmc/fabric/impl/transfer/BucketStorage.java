// Stand-in for Fabric's bucket fluid storage: an empty bucket takes one bucket of a fluid, a filled one gives it, by swapping the item in its context.
package net.fabricmc.fabric.impl.transfer;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * An empty bucket here still yields one view, with a blank resource and zero amount, whereas
 * Fabric's empty-bucket storage is insertion-only and iterates no views.
 */
public final class BucketStorage implements SingleSlotStorage<FluidVariant> {
    private static final long BUCKET = 81_000;

    private final ContainerItemContext context;

    private BucketStorage(ContainerItemContext context) {
        this.context = context;
    }

    public static Storage<FluidVariant> find(ItemStack stack, ContainerItemContext context) {
        if (stack.isEmpty()) return null;
        return stack.is(Items.BUCKET) || !contentOf(stack.getItem()).isBlank() ? new BucketStorage(context) : null;
    }

    /** Read from the context each time, since an exchange swaps the item. */
    private FluidVariant held() {
        return contentOf(context.getMainSlot().getResource().getItem());
    }

    private boolean empty() {
        return context.getMainSlot().getResource().isOf(Items.BUCKET);
    }

    private static FluidVariant contentOf(Item bucket) {
        if (bucket == Items.AIR || bucket == Items.BUCKET) return FluidVariant.blank();
        return BuiltInRegistries.FLUID.stream()
                .filter(fluid -> fluid != Fluids.EMPTY && fluid.getBucket() == bucket)
                .findFirst().map(FluidVariant::of).orElse(FluidVariant.blank());
    }

    private static Item bucketOf(Fluid fluid) {
        Item bucket = fluid.getBucket();
        return bucket == null || bucket == Items.AIR || contentOf(bucket).isBlank() ? null : bucket;
    }

    @Override
    public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        if (!empty() || maxAmount < BUCKET) return 0;
        Item filled = bucketOf(resource.getFluid());
        if (filled == null) return 0;
        return context.exchange(ItemVariant.of(new ItemStack(filled)), 1, transaction) == 1 ? BUCKET : 0;
    }

    @Override
    public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        if (!held().equals(resource) || maxAmount < BUCKET) return 0;
        return context.exchange(ItemVariant.of(new ItemStack(Items.BUCKET)), 1, transaction) == 1 ? BUCKET : 0;
    }

    @Override
    public boolean isResourceBlank() {
        return held().isBlank();
    }

    @Override
    public FluidVariant getResource() {
        return held();
    }

    @Override
    public long getAmount() {
        return held().isBlank() ? 0 : BUCKET;
    }

    @Override
    public long getCapacity() {
        return BUCKET;
    }
}
