// Stand-in for Minecraft's SearchRecipeBookCategory: the "all recipes" tabs of a recipe book.
package net.minecraft.client.gui.screens.recipebook;

public enum SearchRecipeBookCategory {
    CRAFTING, FURNACE, BLAST_FURNACE, SMOKER
}
