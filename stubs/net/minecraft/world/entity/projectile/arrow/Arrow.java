// Stand-in for the host's Arrow (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.projectile.arrow;

public class Arrow {
}
