/*
 * Builds the LevelStem for a planet design. The dimension type is picked from the time setting.
 * Superflat and Void get a flat generator written as JSON and decoded with registry-aware ops.
 * Natural and Floating islands copy vanilla noise settings with the terrain block, fluid, sea
 * level and mob flag swapped in. Registry lookups use getOrThrow and block lookups parse IDs
 * directly, so the design must already pass invalid().
 */
package dev.ixravo.world;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import dev.ixravo.IxraVo;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.material.rule.BlockRule;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;

/** Builds the dimension type and chunk generator for a player pocket planet. */
final class PlanetGeneration {
	private PlanetGeneration() {
	}

	static LevelStem create(MinecraftServer server, PlanetDesign design) {
		RegistryAccess.Frozen access = server.registryAccess();
		RegistryOps<JsonElement> jsons = access.createSerializationContext(JsonOps.INSTANCE);
		// Time 0 uses the vanilla overworld type, 1 pocket_midday, and any other value
		// pocket_midnight.
		Holder<DimensionType> type = access.lookupOrThrow(Registries.DIMENSION_TYPE).getOrThrow(
				ResourceKey.create(Registries.DIMENSION_TYPE,
						switch (design.time()) {
							case 0 -> Identifier.withDefaultNamespace("overworld");
							case 1 -> IxraVo.id("pocket_midday");
							default -> IxraVo.id("pocket_midnight");
						}));
		// Both inner branches give plains, so any design without a chosen biome uses plains.
		String biome = design.biome().isEmpty()
				? design.terrain().isEmpty() ? "minecraft:plains" : "minecraft:plains"
				: design.biome();
		ChunkGenerator generator;
		if (design.shape() == 1 || design.shape() == 2) {
			JsonObject root = new JsonObject();
			root.addProperty("type", "minecraft:flat");
			JsonObject settings = new JsonObject();
			root.add("settings", settings);
			settings.addProperty("biome", biome);
			// Flat planets get no biome features, lakes or structures.
			settings.addProperty("features", false);
			settings.addProperty("lakes", false);
			settings.add("structure_overrides", new JsonArray());
			JsonArray layers = new JsonArray();
			settings.add("layers", layers);
			// Void gets no layers at all; Superflat gets one bedrock layer plus 63 of the terrain
			// block, or 62 dirt topped with grass.
			if (design.shape() != 2) {
				layer(layers, "minecraft:bedrock", 1);
				if (design.terrain().isEmpty()) {
					layer(layers, "minecraft:dirt", 62);
					layer(layers, "minecraft:grass_block", 1);
				} else layer(layers, design.terrain(), 63);
			}
			// The registry ops let the biome and block strings resolve against the server's
			// registries; malformed JSON makes getOrThrow throw.
			generator = ChunkGenerator.CODEC.parse(jsons, root).getOrThrow();
		} else {
			Holder<NoiseGeneratorSettings> defaults = access.lookupOrThrow(Registries.NOISE_SETTINGS)
					.getOrThrow(design.shape() == 3
							? NoiseGeneratorSettings.FLOATING_ISLANDS : NoiseGeneratorSettings.OVERWORLD);
			NoiseGeneratorSettings base = defaults.value();
			// The chosen block becomes the noise generator's solid block, and the chosen liquid
			// its fluid.
			BlockState defaultBlock = design.terrain().isEmpty() ? base.defaultBlock()
					: BuiltInRegistries.BLOCK.getValue(Identifier.parse(design.terrain())).defaultBlockState();
			BlockState defaultFluid = design.liquid().isEmpty() ? base.defaultFluid()
					: BuiltInRegistries.BLOCK.getValue(Identifier.parse(design.liquid())).defaultBlockState();
			// A single BlockRule replaces the vanilla material rule, so the whole terrain is that
			// one block.
			Holder<MaterialRule> materialRule = design.terrain().isEmpty() ? base.materialRule()
					: Holder.direct(new BlockRule(defaultBlock));
			// Sea level is forced to 63 when a liquid is chosen, and the negated mobs flag is
			// passed in the mob slot.
			NoiseGeneratorSettings settings = new NoiseGeneratorSettings(base.noiseSettings(),
					defaultBlock, defaultFluid, base.noiseRouter(), materialRule, base.spawnTarget(),
					design.liquid().isEmpty() ? base.seaLevel() : 63, !design.mobs(), base.aquifers(),
					base.useLegacyRandomSource(), base.debugFunctions());
			BiomeSource source;
			// Only a fully natural design (no biome, no terrain, Natural shape) keeps a
			// multi-biome source; every other case uses one fixed biome.
			if (!design.biome().isEmpty() || !design.terrain().isEmpty() || design.shape() != 0) {
				Holder<Biome> fixed = access.lookupOrThrow(Registries.BIOME)
						.getOrThrow(ResourceKey.create(Registries.BIOME, Identifier.parse(biome)));
				source = new FixedBiomeSource(fixed);
			} else source = ((NoiseBasedChunkGenerator) access.lookupOrThrow(PocketPlanetPreset.KEY)
					.getValue(IxraVo.id("overworld")).dimension().generator()).getBiomeSource();
			generator = new NoiseBasedChunkGenerator(source, Holder.direct(settings));
		}
		return new LevelStem(type, generator);
	}

	/**
	 * Appends one layer entry; layers stack bottom-up in the order they are added.
	 */
	private static void layer(JsonArray layers, String block, int height) {
		JsonObject object = new JsonObject();
		object.addProperty("block", block);
		object.addProperty("height", height);
		layers.add(object);
	}
}
