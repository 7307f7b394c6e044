// Stand-in for the host's LevelAccessor (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class LevelAccessor {
}
