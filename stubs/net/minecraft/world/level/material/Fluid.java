// Stand-in for the host's Fluid (skeleton; members follow the mod's calls).
package net.minecraft.world.level.material;

public class Fluid {
}
