/*
 * Keeps, per server level, a map from leaf position to the game tick when that leaf is due to
 * decay. update adds or removes entries, waiting lets random-tick decay skip queued leaves, and a
 * handler at the end of each server tick destroys due leaves that still qualify. register must be
 * called once for that handler to run.
 */
package dev.ixravo;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Leaves cut off from any log are queued by FastLeafDecayMixin and decay within a second instead
 * of waiting for random ticks. The queue maps each position to the game time it is due.
 */
public final class FastLeafDecay {
    private static final int SPREAD_TICKS = 20;
    /**
     * Weak keys let an unloaded level be collected together with its queue.
     */
    private static final Map<ServerLevel, Map<BlockPos, Long>> QUEUE = new WeakHashMap<>();

    private FastLeafDecay() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerLevel level : server.getAllLevels()) {
                Map<BlockPos, Long> queued = QUEUE.get(level);
                if (queued == null || queued.isEmpty()) continue;
                long now = level.getGameTime();
                // Due entries are taken out first, because destroying a leaf updates its
                // neighbours, which may queue more leaves while this runs.
                var due = queued.entrySet().stream().filter(e -> e.getValue() <= now).map(Map.Entry::getKey).toList();
                due.forEach(queued::remove);
                for (BlockPos pos : due) {
                    // hasChunkAt skips positions in unloaded chunks instead of loading them. The
                    // state is checked again because the leaf may have been removed or reconnected
                    // since it was queued. true drops the leaf's items.
                    if (level.hasChunkAt(pos) && decaying(level.getBlockState(pos))) level.destroyBlock(pos, true, null);
                }
            }
        });
    }

    /** Queues the leaf at pos if it has lost its log, or drops it from the queue if it has not. */
    public static void update(ServerLevel level, BlockPos pos, BlockState state) {
        if (decaying(state)) {
            QUEUE.computeIfAbsent(level, ignored -> new HashMap<>())
                    .putIfAbsent(pos.immutable(), level.getGameTime() + 1 + level.getRandom().nextInt(SPREAD_TICKS));
        } else {
            Map<BlockPos, Long> queued = QUEUE.get(level);
            if (queued != null) queued.remove(pos);
        }
    }

    /** True while the leaf at pos is queued, so random-tick decay leaves it alone. */
    public static boolean waiting(ServerLevel level, BlockPos pos, BlockState state) {
        Map<BlockPos, Long> queued = QUEUE.get(level);
        return queued != null && queued.containsKey(pos) && decaying(state);
    }

    /** Non-persistent leaves at the greatest log distance, 7, are no longer held by a log. */
    private static boolean decaying(BlockState state) {
        return state.is(BlockTags.LEAVES) && state.hasProperty(LeavesBlock.PERSISTENT) && !state.getValue(LeavesBlock.PERSISTENT)
                && state.getValue(LeavesBlock.DISTANCE) == 7;
    }
}
