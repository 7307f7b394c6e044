// Stand-in for the host's LightmapRenderStateExtractor (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer;

public class LightmapRenderStateExtractor {
}
