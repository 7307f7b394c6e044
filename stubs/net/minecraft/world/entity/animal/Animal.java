// Stand-in for the host's Animal (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.animal;

public class Animal {
}
