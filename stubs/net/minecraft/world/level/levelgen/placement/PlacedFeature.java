// Stand-in for Minecraft's PlacedFeature: a feature with its placement (referred to by key only).
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {
}
