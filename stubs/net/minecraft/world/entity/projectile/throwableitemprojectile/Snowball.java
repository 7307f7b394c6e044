// Stand-in for the host's Snowball (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

public class Snowball {
}
