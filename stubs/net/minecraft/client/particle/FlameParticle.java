// Stand-in for Minecraft's FlameParticle: only its provider type; no particles are made.
package net.minecraft.client.particle;

import net.minecraft.core.particles.SimpleParticleType;

public class FlameParticle {
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        /**
         * The sprites are ignored here.
         */
        public Provider(SpriteSet sprites) {
        }
    }
}
