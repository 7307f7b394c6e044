// Stand-in for the host's NoiseColumn (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class NoiseColumn {
}
