// Stand-in for the host's Bee (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.animal.bee;

public class Bee {
}
