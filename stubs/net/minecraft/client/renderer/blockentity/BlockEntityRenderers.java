// Stand-in for the host's BlockEntityRenderers (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderers {
}
