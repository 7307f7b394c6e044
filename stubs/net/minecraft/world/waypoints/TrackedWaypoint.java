// Stand-in for the host's TrackedWaypoint (skeleton; members follow the mod's calls).
package net.minecraft.world.waypoints;

public class TrackedWaypoint {
}
