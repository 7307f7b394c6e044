// Stand-in for the host's ProjectileDeflection (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.projectile;

public class ProjectileDeflection {
}
