// Stand-in for the host's CraftingMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class CraftingMenu {
}
