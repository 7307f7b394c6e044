// Stand-in for the host's RecipeType (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting;

public class RecipeType<T> {
}
