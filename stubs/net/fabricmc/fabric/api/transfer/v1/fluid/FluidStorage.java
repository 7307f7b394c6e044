// Stand-in for the host's FluidStorage (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.fluid;

public class FluidStorage {
}
