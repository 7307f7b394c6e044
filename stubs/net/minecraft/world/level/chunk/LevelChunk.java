// Stand-in for the host's LevelChunk (skeleton; members follow the mod's calls).
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
