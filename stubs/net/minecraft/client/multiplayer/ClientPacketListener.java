// Stand-in for the host's ClientPacketListener (skeleton; members follow the mod's calls).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
