// Stand-in for the host's Slot (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class Slot {
}
