// Stand-in for Minecraft's NoiseGeneratorSettings: the settings record the mod copies and edits.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;

public record NoiseGeneratorSettings(Object noiseSettings, BlockState defaultBlock, BlockState defaultFluid,
        Object noiseRouter, Holder<MaterialRule> materialRule, Object spawnTarget, int seaLevel,
        boolean disableMobGeneration, boolean aquifers, boolean useLegacyRandomSource, Object debugFunctions) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> FLOATING_ISLANDS = key("floating_islands");

    private static ResourceKey<NoiseGeneratorSettings> key(String name) {
        return ResourceKey.create(Registries.NOISE_SETTINGS, Identifier.withDefaultNamespace(name));
    }
}
