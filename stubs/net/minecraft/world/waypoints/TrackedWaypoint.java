// Stand-in for Minecraft's TrackedWaypoint: a waypoint id with its icon and block position.
package net.minecraft.world.waypoints;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public class TrackedWaypoint implements Waypoint {
    private final UUID id;
    private final Waypoint.Icon icon;
    private final BlockPos position;

    public TrackedWaypoint(UUID id, Waypoint.Icon icon, BlockPos position) {
        this.id = id;
        this.icon = icon;
        this.position = position;
    }

    public UUID id() {
        return id;
    }
}
