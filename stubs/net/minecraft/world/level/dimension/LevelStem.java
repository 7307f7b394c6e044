// Stand-in for Minecraft's LevelStem: a dimension type with its chunk generator.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
    public static final Codec<LevelStem> CODEC = Codec.unboundedMap(Codec.STRING, ChunkGenerator.CODEC)
            .xmap(fields -> new LevelStem(Holder.direct(new DimensionType(false)), fields.get("generator")),
                    stem -> Map.of("generator", stem.generator()));
}
