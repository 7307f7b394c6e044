// Stand-in for the host's ServerboundPlayerActionPacket (skeleton; members follow the mod's calls).
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket {
}
