// Stand-in for the host's VexRenderState (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity.state;

public class VexRenderState {
}
