// Stand-in for the host's FluidConstants (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.fluid;

public class FluidConstants {
}
