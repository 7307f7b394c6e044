// Stand-in for the host's NoiseGeneratorSettings (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen;

public class NoiseGeneratorSettings {
}
