// Stand-in for Minecraft's ParticleProvider: makes particles of one type (none are made here).
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/**
 * No createParticle method here.
 */
public interface ParticleProvider<T extends ParticleOptions> {
}
