/*
 * Keeps running per-block-entity totals in a weak map: slot 0 holds XP spent and slot 1 energy
 * generated. Non-positive increments are ignored, and unknown block entities read as zero.
 */
package dev.ixravo.network;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Cumulative per-block-entity counters of XP spent and energy generated. */
public final class NetworkTelemetry {
    private static final Map<BlockEntity, long[]> COUNTERS = new WeakHashMap<>();

    public static void xp(BlockEntity b, int points) {
        if (points > 0) COUNTERS.computeIfAbsent(b, k -> new long[2])[0] += points;
    }
    public static void generated(BlockEntity b, int subunits) {
        if (subunits > 0) COUNTERS.computeIfAbsent(b, k -> new long[2])[1] += subunits;
    }

    public static long xp(BlockEntity b) { return COUNTERS.getOrDefault(b, new long[2])[0]; }
    public static long generated(BlockEntity b) { return COUNTERS.getOrDefault(b, new long[2])[1]; }
}
