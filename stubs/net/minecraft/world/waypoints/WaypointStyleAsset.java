// Stand-in for the host's WaypointStyleAsset (skeleton; members follow the mod's calls).
package net.minecraft.world.waypoints;

public class WaypointStyleAsset {
}
