// Stand-in for the host's BlastFurnaceMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class BlastFurnaceMenu {
}
