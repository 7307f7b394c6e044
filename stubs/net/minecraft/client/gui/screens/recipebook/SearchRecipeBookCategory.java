// Stand-in for the host's SearchRecipeBookCategory (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens.recipebook;

public class SearchRecipeBookCategory {
}
