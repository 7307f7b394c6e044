// Stand-in for the host's RecipeBookType (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class RecipeBookType {
}
