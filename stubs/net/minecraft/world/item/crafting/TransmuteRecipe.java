// Stand-in for the host's TransmuteRecipe (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting;

public class TransmuteRecipe {
}
