// Stand-in for Fabric's FluidRenderHandler: how a fluid is tinted when drawn.
package net.fabricmc.fabric.api.client.render.fluid.v1;

public interface FluidRenderHandler {
    int getFluidColor();
}
