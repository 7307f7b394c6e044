// Stand-in for the host's EntityType (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class EntityType<T> {
}
