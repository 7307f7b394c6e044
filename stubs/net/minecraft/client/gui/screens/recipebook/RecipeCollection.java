// Stand-in for Minecraft's RecipeCollection: a group of recipes shown as one recipe-book button.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeCollection {
}
