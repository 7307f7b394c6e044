/*
 * Collects the item drops and experience produced on the current thread while a batch is open, and
 * spawns them together when the batch closes. begin opens a batch and puts it in a thread-local
 * slot. captureItem and captureXp store into that batch when it belongs to the same level, and
 * equal item stacks are merged. close empties the slot, then spawns the items and the total
 * experience at the origin. Use it with try-with-resources: until close runs, the slot stays set
 * and every capture on that thread goes into this batch.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class MiningDropBatch implements AutoCloseable {
    private static final ThreadLocal<MiningDropBatch> ACTIVE = new ThreadLocal<>();
    private final ServerLevel level;
    private final Vec3 origin;
    private final List<ItemEntity> items = new ArrayList<>();
    private long xp;

    private MiningDropBatch(final ServerLevel level, final Vec3 origin) {
        this.level = level;
        this.origin = origin;
        ACTIVE.set(this);
    }

    /**
     * Returns null when a batch is already open on this thread or the feature is off, so batches
     * never nest and callers must accept null.
     */
    public static MiningDropBatch begin(final ServerLevel level, final Vec3 origin) {
        return ACTIVE.get() == null && GameplayConfig.feature("mining_drop_batching")
                ? new MiningDropBatch(level, origin) : null;
    }

    /**
     * Returns true when the experience was taken into the batch. Negative amounts add nothing but
     * still count as captured.
     */
    public static boolean captureXp(final ServerLevel level, final int amount) {
        final MiningDropBatch batch = ACTIVE.get();
        if (batch == null || batch.level != level
                || GameplayConfig.integer("mining.batch_xp", 1, 0, 1) == 0) {
            return false;
        }
        batch.xp += Math.max(0, amount);
        return true;
    }

    public static boolean captureItem(final ServerLevel level, final Entity entity) {
        final MiningDropBatch batch = ACTIVE.get();
        // Item entities that have an owner are left alone, as are entities from another level.
        if (batch == null || batch.level != level || !(entity instanceof ItemEntity item)
                || item.getOwner() != null
                || GameplayConfig.integer("mining.batch_items", 1, 0, 1) == 0) {
            return false;
        }
        final ItemStack remaining = item.getItem();
        for (ItemEntity existing : batch.items) {
            final ItemStack stored = existing.getItem();
            // Merge into already captured stacks of the same item first.
            if (!ItemStack.isSameItemSameComponents(stored, remaining)) {
                continue;
            }
            // For example, with 60 of a 64 stack already stored, an incoming 10 moves 4 and leaves
            // 6, which is tried against later stacks or kept as its own entity.
            final int move = Math.min(remaining.getCount(), stored.getMaxStackSize() - stored.getCount());
            stored.grow(move);
            remaining.shrink(move);
            if (remaining.isEmpty()) {
                return true;
            }
        }
        // The entity, possibly with a reduced stack, is kept and spawned later in close.
        batch.items.add(item);
        return true;
    }

    @Override
    public void close() {
        // The slot is cleared before spawning, so any capture made during these spawns finds no
        // batch and returns false.
        ACTIVE.remove();
        for (ItemEntity item : items) {
            level.addFreshEntity(item);
        }
        while (xp > 0) {
            // xp is a long, so totals above Integer.MAX_VALUE are split across several orbs.
            final int chunk = (int) Math.min(Integer.MAX_VALUE, xp);
            level.addFreshEntity(new ExperienceOrb(level, origin.x, origin.y, origin.z, chunk));
            xp -= chunk;
        }
    }
}
