// Stand-in for the host's AbstractRecipeBookScreen (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens.inventory;

public class AbstractRecipeBookScreen<T> {
}
