/*
 * Converts a player's level and progress bar into a total experience point count, using a separate
 * formula for each of three level ranges.
 */
package dev.ixravo.item;

import net.minecraft.world.entity.player.Player;

public final class PlayerExperience {
    private PlayerExperience() {
    }

    public static long points(Player player) {
        return pointsAtLevel(player.experienceLevel, player.experienceProgress);
    }

    /**
     * The shift binds more loosely than plus and minus, so each whole sum is halved. Level 16 at
     * 0.5 progress gives 352 plus round(0.5 × 42) = 373.
     */
    static long pointsAtLevel(long level, float progress) {
        long base = level <= 16
                ? level * (level + 6)
                : level <= 31
                ? 5 * level * level - 81 * level + 720 >> 1
                : 9 * level * level - 325 * level + 4440 >> 1;
        long nextLevelCost = level >= 30
                ? 9 * level - 158
                : level >= 15
                ? 5 * level - 38
                : 2 * level + 7;
        return base + Math.round(progress * nextLevelCost);
    }
}
