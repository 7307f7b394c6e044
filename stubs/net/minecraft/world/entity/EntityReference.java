// Stand-in for the host's EntityReference (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class EntityReference {
}
