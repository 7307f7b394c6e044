// Stand-in for the host's Feature (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen.feature;

public interface Feature {
}
