// Stand-in for the host's SpecialModelRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.special;

public interface SpecialModelRenderer {
}
