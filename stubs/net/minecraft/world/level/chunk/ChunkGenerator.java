// Stand-in for Minecraft's ChunkGenerator: produces no terrain; answers with empty columns.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.core.Holder;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    public static final Codec<ChunkGenerator> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING)
            .xmap(fields -> new ChunkGenerator(new FixedBiomeSource(Holder.direct(new Biome()))), generator -> Map.of("type", "minecraft:flat"));

    private final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState random) {
        return new NoiseColumn(height.getMinY(), new BlockState[0]);
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        return height.getMinY();
    }
}
