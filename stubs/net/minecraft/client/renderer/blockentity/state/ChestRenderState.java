// Stand-in for the host's ChestRenderState (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.blockentity.state;

public class ChestRenderState {
}
