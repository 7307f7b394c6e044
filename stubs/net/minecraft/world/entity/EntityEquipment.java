// Stand-in for the host's EntityEquipment (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class EntityEquipment {
}
