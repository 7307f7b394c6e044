// Stand-in for the host's IronGolem (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.animal.golem;

public class IronGolem {
}
