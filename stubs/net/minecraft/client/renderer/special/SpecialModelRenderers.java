// Stand-in for the host's SpecialModelRenderers (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.special;

public class SpecialModelRenderers {
}
