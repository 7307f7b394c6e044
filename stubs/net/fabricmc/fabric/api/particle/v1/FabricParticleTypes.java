// Stand-in for the host's FabricParticleTypes (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.particle.v1;

public class FabricParticleTypes {
}
