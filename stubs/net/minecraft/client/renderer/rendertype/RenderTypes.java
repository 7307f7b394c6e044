// Stand-in for the host's RenderTypes (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.rendertype;

public class RenderTypes {
}
