// Stand-in for the host's DataSlot (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class DataSlot {
}
