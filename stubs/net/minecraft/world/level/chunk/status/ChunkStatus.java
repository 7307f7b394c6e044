// Stand-in for the host's ChunkStatus (skeleton; members follow the mod's calls).
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
}
