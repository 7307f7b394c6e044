// Stand-in for Minecraft's ChunkGenerator: produces no terrain; answers with empty columns.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private static final MapCodec<Holder<Biome>> BIOME = RegistryOps.holderById(Registries.BIOME).fieldOf("biome");
    // Read from data only: "minecraft:flat" takes its biome from "settings"; "minecraft:noise" takes
    // its noise "settings" and a "minecraft:fixed" "biome_source". Neither generates terrain here.
    public static final Codec<ChunkGenerator> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ChunkGenerator value) {
            // Encoding always fails here, while Minecraft's generator codec can also write
            // generators.
            return DataResult.error(() -> "Chunk generators are only read in the stand-in");
        }

        @Override
        public <T> DataResult<ChunkGenerator> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(fields -> Codec.STRING.fieldOf("type").decode(ops, fields).flatMap(type -> {
                if (type.equals("minecraft:flat")) return BIOME.codec().fieldOf("settings").decode(ops, fields)
                        .map(biome -> new ChunkGenerator(new FixedBiomeSource(biome)));
                if (!type.equals("minecraft:noise")) return DataResult.error(() -> "Unknown generator type " + type);
                DataResult<Holder<NoiseGeneratorSettings>> settings = RegistryOps.holderById(Registries.NOISE_SETTINGS)
                        .fieldOf("settings").decode(ops, fields);
                return BIOME.codec().fieldOf("biome_source").decode(ops, fields).flatMap(biome -> settings
                        .map(noise -> new NoiseBasedChunkGenerator(new FixedBiomeSource(biome), noise)));
            }));
        }
    };

    private final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState random) {
        // This gives an empty column for every x and z, while Minecraft's generators return the
        // blocks of their terrain column.
        return new NoiseColumn(height.getMinY(), new BlockState[0]);
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        // This is always the minimum height, while Minecraft takes it from the generated terrain
        // for the given heightmap type.
        return height.getMinY();
    }
}
