// Stand-in for the host's ClientWaypointManager (skeleton; members follow the mod's calls).
package net.minecraft.client.waypoints;

public class ClientWaypointManager {
}
