// Stand-in for the host's AbstractCraftingMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class AbstractCraftingMenu {
}
