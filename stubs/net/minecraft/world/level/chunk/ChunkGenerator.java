// Stand-in for the host's ChunkGenerator (skeleton; members follow the mod's calls).
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
