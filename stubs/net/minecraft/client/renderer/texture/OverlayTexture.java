// Stand-in for the host's OverlayTexture (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
