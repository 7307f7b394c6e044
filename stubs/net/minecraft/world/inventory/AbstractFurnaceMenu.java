// Stand-in for the host's AbstractFurnaceMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class AbstractFurnaceMenu {
}
