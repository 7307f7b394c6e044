// Stand-in for the host's SpectralArrow (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.projectile.arrow;

public class SpectralArrow {
}
