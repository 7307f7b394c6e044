// Stand-in for the host's Vec3 (skeleton; members follow the mod's calls).
package net.minecraft.world.phys;

public class Vec3 {
}
