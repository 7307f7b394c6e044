// Stand-in for the host's RecipeBookComponent (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent<T> {
}
