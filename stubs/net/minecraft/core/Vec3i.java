// Stand-in for the host's Vec3i (skeleton; members follow the mod's calls).
package net.minecraft.core;

public class Vec3i {
}
