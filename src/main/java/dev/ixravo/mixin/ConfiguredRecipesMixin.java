/*
 * Filters recipes as the game builds its recipe map. Each recipe holder is checked against
 * GameplayConfig at the head of the lambda that fills the type and key builders. A rejected recipe
 * cancels that lambda call, so the recipe is left out of the map.
 */
package dev.ixravo.mixin;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;

import dev.ixravo.GameplayConfig;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RecipeMap.class)
abstract class ConfiguredRecipesMixin {
	@Inject(method = "lambda$create$0",
		at = @At("HEAD"), cancellable = true)
	private static void ixravo$filterRecipe(
		ImmutableMultimap.Builder<RecipeType<?>, RecipeHolder<?>> byType,
		ImmutableMap.Builder<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey,
		Holder.Reference<Recipe<?>> recipe, CallbackInfo callback) {
		// The config gets both the recipe's identifier and its value, so it can reject by id or by
		// content. A false result cancels the call.
		if (!GameplayConfig.recipe(recipe.key().identifier(), recipe.value()))
			callback.cancel();
	}
}
