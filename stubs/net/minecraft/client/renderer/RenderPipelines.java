// Stand-in for the host's RenderPipelines (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer;

public class RenderPipelines {
}
