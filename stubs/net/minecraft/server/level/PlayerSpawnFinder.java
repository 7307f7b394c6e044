// Stand-in for the host's PlayerSpawnFinder (skeleton; members follow the mod's calls).
package net.minecraft.server.level;

public class PlayerSpawnFinder {
}
