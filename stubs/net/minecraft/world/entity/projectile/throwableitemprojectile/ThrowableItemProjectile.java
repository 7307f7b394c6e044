// Stand-in for the host's ThrowableItemProjectile (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

public class ThrowableItemProjectile {
}
