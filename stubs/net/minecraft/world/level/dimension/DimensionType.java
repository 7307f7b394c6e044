// Stand-in for the host's DimensionType (skeleton; members follow the mod's calls).
package net.minecraft.world.level.dimension;

public class DimensionType {
}
