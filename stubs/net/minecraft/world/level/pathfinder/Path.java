// Stand-in for the host's Path (skeleton; members follow the mod's calls).
package net.minecraft.world.level.pathfinder;

public class Path {
}
