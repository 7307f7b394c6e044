// Stand-in for the host's NoiseBasedChunkGenerator (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen;

public class NoiseBasedChunkGenerator {
}
