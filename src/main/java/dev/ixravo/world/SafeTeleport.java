/*
 * Holds one static check, used for teleport landings, that a player's box fits at a given spot and
 * stands on something solid.
 */
package dev.ixravo.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The shared landing check of the mod's teleports. */
public final class SafeTeleport {
    private SafeTeleport() {
    }

    /**
     * True when the player's current box, shifted to feet, is free of collisions and liquid and rests on
     * ground: something collides in a thin slice just under its bottom.
     */
    public static boolean canStand(ServerLevel level, ServerPlayer player, Vec3 feet) {
        // The box keeps the player's size and is shifted by feet minus the current position: a
        // player at (0, 64, 0) tested at (10, 70, 0) has the box moved by (10, 6, 0).
        AABB box = player.getBoundingBox().move(feet.subtract(player.position()));
        // A slab 0.00001 thick directly under the box; any collision in it means there is ground
        // under the feet.
        AABB ground = new AABB(box.minX, box.minY - 1.0E-5, box.minZ, box.maxX, box.minY, box.maxZ);
        return level.noCollision(player, box) && !level.containsAnyLiquid(box) && !level.noCollision(player, ground);
    }
}
