// Stand-in for the host's ClientboundTrackedWaypointPacket (skeleton; members follow the mod's calls).
package net.minecraft.network.protocol.game;

public class ClientboundTrackedWaypointPacket {
}
