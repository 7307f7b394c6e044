// Stand-in for the host's Entity (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class Entity {
}
