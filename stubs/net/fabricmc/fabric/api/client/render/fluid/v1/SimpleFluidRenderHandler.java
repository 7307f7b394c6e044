// Stand-in for Fabric's SimpleFluidRenderHandler: a fluid drawn with the water textures and one tint.
package net.fabricmc.fabric.api.client.render.fluid.v1;

public record SimpleFluidRenderHandler(int tint) implements FluidRenderHandler {
    public static SimpleFluidRenderHandler coloredWater(int tint) {
        return new SimpleFluidRenderHandler(tint);
    }

    @Override
    public int getFluidColor() {
        return tint;
    }
}
