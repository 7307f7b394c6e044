// Stand-in for the host's ExperienceOrb (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class ExperienceOrb {
}
