// Stand-in for Minecraft's ClientboundTrackedWaypointPacket: tells a client to track a waypoint.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.waypoints.TrackedWaypoint;
import net.minecraft.world.waypoints.Waypoint;

/**
 * Unlike the game's packet, records no track operation.
 */
public record ClientboundTrackedWaypointPacket(TrackedWaypoint waypoint) {
    public static ClientboundTrackedWaypointPacket addWaypointPosition(UUID id, Waypoint.Icon icon, BlockPos position) {
        return new ClientboundTrackedWaypointPacket(new TrackedWaypoint(id, icon, position));
    }
}
