// Stand-in for the host's GoatRenderState (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity.state;

public class GoatRenderState {
}
