// Stand-in for the host's FurnaceFuelSlot (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class FurnaceFuelSlot {
}
