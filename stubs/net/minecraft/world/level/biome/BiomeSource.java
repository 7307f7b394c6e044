// Stand-in for Minecraft's BiomeSource: the set of biomes a generator can place.
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class BiomeSource {
    public abstract Set<Holder<Biome>> possibleBiomes();

    public abstract BiomeResolver createUncachedResolver(RandomState random);
}
