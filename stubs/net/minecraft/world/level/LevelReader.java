// Stand-in for the host's LevelReader (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class LevelReader {
}
