// Stand-in for Fabric's FluidConstants: fluid amounts in droplets.
package net.fabricmc.fabric.api.transfer.v1.fluid;

public final class FluidConstants {
    public static final long BLOCK = 81_000;

    private FluidConstants() {}
}
