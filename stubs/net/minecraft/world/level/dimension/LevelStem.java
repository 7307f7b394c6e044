// Stand-in for the host's LevelStem (skeleton; members follow the mod's calls).
package net.minecraft.world.level.dimension;

public class LevelStem {
}
