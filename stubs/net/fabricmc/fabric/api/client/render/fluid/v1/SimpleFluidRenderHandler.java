// Stand-in for the host's SimpleFluidRenderHandler (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.render.fluid.v1;

public class SimpleFluidRenderHandler {
}
