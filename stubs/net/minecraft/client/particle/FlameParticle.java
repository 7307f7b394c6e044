// Stand-in for the host's FlameParticle (skeleton; members follow the mod's calls).
package net.minecraft.client.particle;

public class FlameParticle {
}
