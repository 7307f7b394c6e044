// Stand-in for the host's BlockEntityRenderState (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
}
