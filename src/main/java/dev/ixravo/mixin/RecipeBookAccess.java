/*
 * Casting a RecipeBookComponent to this interface returns the RecipeBookMenu it was built for.
 */
package dev.ixravo.mixin;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.world.inventory.RecipeBookMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the recipe book's menu. */
@Mixin(RecipeBookComponent.class)
public interface RecipeBookAccess {
	/**
	 * Read-only: no setter is declared.
	 */
	@Accessor("menu")
	RecipeBookMenu ixravo$menu();
}
