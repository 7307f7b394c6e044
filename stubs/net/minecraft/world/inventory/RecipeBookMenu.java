// Stand-in for the host's RecipeBookMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class RecipeBookMenu {
}
