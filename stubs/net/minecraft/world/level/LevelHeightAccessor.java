// Stand-in for the host's LevelHeightAccessor (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class LevelHeightAccessor {
}
