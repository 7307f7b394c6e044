// Stand-in for the host's BlockEntityRendererProvider (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRendererProvider {
}
