// Stand-in for Minecraft's ClientWaypointManager: the waypoints the client tracks.
package net.minecraft.client.waypoints;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.waypoints.TrackedWaypoint;

public class ClientWaypointManager {
    private final List<TrackedWaypoint> waypoints = new ArrayList<>();

    public void trackWaypoint(TrackedWaypoint waypoint) {
        waypoints.add(waypoint);
    }

    public void updateWaypoint(TrackedWaypoint waypoint) {
        waypoints.replaceAll(tracked -> tracked.id().equals(waypoint.id()) ? waypoint : tracked);
    }

    public void untrackWaypoint(TrackedWaypoint waypoint) {
        waypoints.remove(waypoint);
    }

    /** Host side: the tracked waypoints, as the locator bar would read them. */
    public List<TrackedWaypoint> tracked() {
        return List.copyOf(waypoints);
    }
}
