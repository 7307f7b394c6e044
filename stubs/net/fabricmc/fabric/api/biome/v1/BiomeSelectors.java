// Stand-in for the host's BiomeSelectors (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.biome.v1;

public class BiomeSelectors {
}
