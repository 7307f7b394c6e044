// Stand-in for the host's Projectile (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.projectile;

public class Projectile {
}
