// Stand-in for the host's DustParticleOptions (skeleton; members follow the mod's calls).
package net.minecraft.core.particles;

public class DustParticleOptions {
}
