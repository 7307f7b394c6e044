// Stand-in for the host's EntityTypes (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class EntityTypes {
}
