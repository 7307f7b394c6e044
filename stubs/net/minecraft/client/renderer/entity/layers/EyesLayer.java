// Stand-in for the host's EyesLayer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity.layers;

public class EyesLayer {
}
