// Stand-in for the host's PathfinderMob (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class PathfinderMob {
}
