// Stand-in for the host's VillageSiege (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.ai.village;

public class VillageSiege {
}
