// Stand-in for the host's RecipeHolder (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting;

public class RecipeHolder<T> {
}
