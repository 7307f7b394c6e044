// Stand-in for Minecraft's RecipeDisplayEntry: a recipe display known to a client recipe book.
package net.minecraft.world.item.crafting.display;

/**
 * Holds only the display; Minecraft's entry also carries an id, group, category and crafting
 * requirements.
 */
public record RecipeDisplayEntry(RecipeDisplay display) {
}
