/*
 * Describes a pocket-planet template loaded from a data registry: a required dimension stem plus
 * three flags. In the codec, `starter_platform` and `overworld_spawners` default to false when
 * omitted, and `mob_spawns` defaults to true. Planet records refer to their template by
 * identifier.
 */
package dev.ixravo.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

/** A data-driven template for a pocket-planet dimension. */
public record PocketPlanetPreset(LevelStem dimension, boolean starterPlatform,
    boolean overworldSpawners, boolean mobSpawns) {
    /**
     * Registry key for these templates, under which preset identifiers resolve.
     */
    public static final ResourceKey<Registry<PocketPlanetPreset>> KEY =
        ResourceKey.createRegistryKey(IxraVo.id("pocket_planet"));

    public static final Codec<PocketPlanetPreset> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        LevelStem.CODEC.fieldOf("dimension").forGetter(PocketPlanetPreset::dimension),
        Codec.BOOL.optionalFieldOf("starter_platform", false).forGetter(PocketPlanetPreset::starterPlatform),
        Codec.BOOL.optionalFieldOf("overworld_spawners", false).forGetter(PocketPlanetPreset::overworldSpawners),
        Codec.BOOL.optionalFieldOf("mob_spawns", true).forGetter(PocketPlanetPreset::mobSpawns)
    ).apply(instance, PocketPlanetPreset::new));
}
