// Stand-in for the host's WorldGenLevel (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class WorldGenLevel {
}
