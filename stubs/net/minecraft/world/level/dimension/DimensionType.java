// Stand-in for Minecraft's DimensionType: the properties of a dimension the mod reads.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;

public record DimensionType(boolean hasCeiling) {
    /**
     * Only has_ceiling is read here, while Minecraft's dimension type codec also reads the other
     * dimension fields.
     */
    public static final Codec<DimensionType> CODEC = Codec.BOOL.fieldOf("has_ceiling").codec()
            .xmap(DimensionType::new, DimensionType::hasCeiling);
}
