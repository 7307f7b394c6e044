// Stand-in for the host's RenderLayer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer<T0, T1> {
}
