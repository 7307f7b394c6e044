// Stand-in for Minecraft's LightmapRenderState: the lightmap inputs of a frame.
package net.minecraft.client.renderer.state;

public class LightmapRenderState {
    public float nightVisionEffectIntensity;
}
