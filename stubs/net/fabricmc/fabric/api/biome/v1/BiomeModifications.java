// Stand-in for the host's BiomeModifications (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.biome.v1;

public class BiomeModifications {
}
