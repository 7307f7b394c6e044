// Stand-in for the host's BlockEntityRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRenderer<T0, T1> {
}
