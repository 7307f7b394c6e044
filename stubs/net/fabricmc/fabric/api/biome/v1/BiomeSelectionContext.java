// Stand-in for the host's BiomeSelectionContext (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.biome.v1;

public class BiomeSelectionContext {
}
