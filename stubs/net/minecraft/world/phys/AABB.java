// Stand-in for the host's AABB (skeleton; members follow the mod's calls).
package net.minecraft.world.phys;

public class AABB {
}
