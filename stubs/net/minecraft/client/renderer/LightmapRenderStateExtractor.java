// Stand-in for Minecraft's LightmapRenderStateExtractor: fills the lightmap state each frame (nothing to fill here).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.LightmapRenderState;

public class LightmapRenderStateExtractor {
    public void extract(LightmapRenderState state, float partialTick) {
    }
}
