// Stand-in for Minecraft's DimensionType: the properties of a dimension the mod reads.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasCeiling) {
}
