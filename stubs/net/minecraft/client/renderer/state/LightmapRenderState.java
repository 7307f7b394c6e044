// Stand-in for the host's LightmapRenderState (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.state;

public class LightmapRenderState {
}
