// Stand-in for the host's LevelData (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage;

public class LevelData {
}
