// Stand-in for Minecraft's RecipeBookCategories: recipe book tabs the mod names.
package net.minecraft.world.item.crafting;

public enum RecipeBookCategories implements RecipeBookCategory {
    CRAFTING_MISC,
    FURNACE_FOOD,
    FURNACE_BLOCKS,
    FURNACE_MISC
}
