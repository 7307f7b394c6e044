// Stand-in for the host's ChunkPos (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class ChunkPos {
}
