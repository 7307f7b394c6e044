// Stand-in for the host's VoxelShape (skeleton; members follow the mod's calls).
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
