// Stand-in for the host's PlacedFeature (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {
}
