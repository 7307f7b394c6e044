// Stand-in for the host's ServerPlayerGameMode (skeleton; members follow the mod's calls).
package net.minecraft.server.level;

public class ServerPlayerGameMode {
}
