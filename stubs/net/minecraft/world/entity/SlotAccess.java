// Stand-in for the host's SlotAccess (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class SlotAccess {
}
