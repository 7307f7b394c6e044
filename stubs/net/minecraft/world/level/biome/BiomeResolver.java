// Stand-in for the host's BiomeResolver (skeleton; members follow the mod's calls).
package net.minecraft.world.level.biome;

public class BiomeResolver {
}
