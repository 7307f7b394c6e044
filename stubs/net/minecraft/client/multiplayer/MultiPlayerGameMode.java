// Stand-in for the host's MultiPlayerGameMode (skeleton; members follow the mod's calls).
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
}
