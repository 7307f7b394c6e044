// Stand-in for the host's BrewingRecipe (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting;

public class BrewingRecipe {
}
