// Stand-in for the host's AbstractArrow (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.projectile.arrow;

public class AbstractArrow {
}
