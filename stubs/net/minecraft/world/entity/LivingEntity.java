// Stand-in for the host's LivingEntity (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class LivingEntity {
}
