// Stand-in for Minecraft's WaypointStyleAsset: a waypoint look, named by registry key.
package net.minecraft.world.waypoints;

public class WaypointStyleAsset {
}
