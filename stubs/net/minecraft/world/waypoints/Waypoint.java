// Stand-in for the host's Waypoint (skeleton; members follow the mod's calls).
package net.minecraft.world.waypoints;

public class Waypoint {
}
