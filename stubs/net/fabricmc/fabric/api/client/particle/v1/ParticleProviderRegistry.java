// Stand-in for the host's ParticleProviderRegistry (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.particle.v1;

public class ParticleProviderRegistry {
}
