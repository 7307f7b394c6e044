/*
 * Registers the mod's custom feature types and attaches placed features to biomes. The feature
 * types go into the game registry under fixed ids, so data-driven features can name them.
 * initialize then adds placed features by key. Surface foraging and overworld ore depend on config
 * flags, and the nether ore also needs its block enabled. The two end ore features are added to
 * every end biome with no config check.
 */
package dev.ixravo;

import java.util.List;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class WorldGeneration {
    private static final ResourceKey<PlacedFeature> INFUSED_ORE =
            ResourceKey.create(Registries.PLACED_FEATURE, IxraVo.id("infused_ore"));
    private static final ResourceKey<PlacedFeature> EMBLAZONED_ORE =
            ResourceKey.create(Registries.PLACED_FEATURE, IxraVo.id("emblazoned_ore"));

    private WorldGeneration() {}

    /**
     * Maps each id to a feature type object; the two end ores share one class but register
     * separate metal and crystal variants.
     */
    public static void registerFeatureType() {
        Registry.register(BuiltInRegistries.FEATURE_TYPE,
                IxraVo.id("surface_foraging"), SurfaceForageFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE,
                IxraVo.id("endium_ore"), EndOresFeature.METAL);
        Registry.register(BuiltInRegistries.FEATURE_TYPE,
                IxraVo.id("endium_crystal_ore"), EndOresFeature.CRYSTAL);
        Registry.register(BuiltInRegistries.FEATURE_TYPE,
                IxraVo.id("companion_ores"), CompanionOreFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE,
                IxraVo.id("nether_companion_ores"), CompanionOreFeature.NETHER_CODEC);
    }

    /**
     * Each placed feature is referenced only by key, so a key with no matching data-driven
     * definition adds nothing that can generate.
     */
    public static void initialize() {
        if (GameplayConfig.feature("surface_foraging")) {
            BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                    GenerationStep.Decoration.VEGETAL_DECORATION,
                    ResourceKey.create(Registries.PLACED_FEATURE, IxraVo.id("surface_foraging")));
        }
        // Both end ores go into the underground ore step of every end biome regardless of
        // configuration.
        for (String id : List.of("endium_ore", "endium_crystal_ore")) {
            BiomeModifications.addFeature(BiomeSelectors.foundInTheEnd(),
                    GenerationStep.Decoration.UNDERGROUND_ORES,
                    ResourceKey.create(Registries.PLACED_FEATURE, IxraVo.id(id)));
        }
        // One placed feature covers the overworld ore and is added if either of the two ore flags
        // is on.
        if (GameplayConfig.feature("infused_ore_generation") || GameplayConfig.feature("energetic_ore_generation")) {
            BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                    GenerationStep.Decoration.UNDERGROUND_ORES, INFUSED_ORE);
        }
        // Unlike the overworld ore, this one also requires the ore's content entry, and it uses
        // the underground decoration step in nether biomes.
        if (GameplayConfig.feature("emblazoned_ore_generation") && GameplayConfig.content("emblazoned_ore")) {
            BiomeModifications.addFeature(BiomeSelectors.foundInTheNether(),
                    GenerationStep.Decoration.UNDERGROUND_DECORATION, EMBLAZONED_ORE);
        }
    }
}
