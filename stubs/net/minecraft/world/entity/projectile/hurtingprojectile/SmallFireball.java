// Stand-in for the host's SmallFireball (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.projectile.hurtingprojectile;

public class SmallFireball {
}
