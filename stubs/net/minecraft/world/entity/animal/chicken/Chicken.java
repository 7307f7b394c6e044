// Stand-in for the host's Chicken (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.animal.chicken;

public class Chicken {
}
