// Stand-in for the host's Sheep (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.animal.sheep;

public class Sheep {
}
