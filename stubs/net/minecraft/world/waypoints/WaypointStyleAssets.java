// Stand-in for the host's WaypointStyleAssets (skeleton; members follow the mod's calls).
package net.minecraft.world.waypoints;

public class WaypointStyleAssets {
}
