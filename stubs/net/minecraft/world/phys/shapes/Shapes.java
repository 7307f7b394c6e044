// Stand-in for the host's Shapes (skeleton; members follow the mod's calls).
package net.minecraft.world.phys.shapes;

public class Shapes {
}
