// Stand-in for the host's CreeperRenderState (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity.state;

public class CreeperRenderState {
}
