// Stand-in for the host's RecipePropertySet (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting;

public class RecipePropertySet {
}
