// Stand-in for the host's ClientboundSoundPacket (skeleton; members follow the mod's calls).
package net.minecraft.network.protocol.game;

public class ClientboundSoundPacket {
}
