// Stand-in for Minecraft's RecipeBookCategory: a recipe book tab.
package net.minecraft.world.item.crafting;

public interface RecipeBookCategory {
}
