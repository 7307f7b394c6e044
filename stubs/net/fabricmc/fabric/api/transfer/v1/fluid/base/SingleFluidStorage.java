// Stand-in for the host's SingleFluidStorage (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.fluid.base;

public class SingleFluidStorage {
}
