/*
 * Casting an AbstractRecipeBookScreen to this interface gives read access to its recipe book
 * component.
 */
package dev.ixravo.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a screen's recipe book component. */
@Mixin(AbstractRecipeBookScreen.class)
public interface DaldaLorBookAccess {
	/**
	 * Read-only: no setter is declared.
	 */
	@Accessor("recipeBookComponent")
	RecipeBookComponent<?> ixravo$book();
}
