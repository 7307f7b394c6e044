/*
 * A custom shapeless recipe that turns a bottled iron golem and an energetic gold ingot into a
 * freshly filled bottle holding a miniature iron golem. Only a single shared recipe instance
 * exists and its serializer carries no data.
 */
package dev.ixravo.item;

import com.mojang.serialization.MapCodec;

import dev.ixravo.IxraVo;
import dev.ixravo.ModItems;
import dev.ixravo.entity.ModEntities;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Shapeless recipe: an energetic gold ingot plus a bottled iron golem yields a bottled miniature iron golem. */
public final class MiniatureGolemRecipe extends CustomRecipe {
	private static final MiniatureGolemRecipe RECIPE = new MiniatureGolemRecipe();
	/**
	 * Both codecs always yield the one shared instance, so decoding never builds a new recipe.
	 */
	private static final RecipeSerializer<MiniatureGolemRecipe> SERIALIZER = new RecipeSerializer<>(MapCodec.unit(RECIPE), StreamCodec.unit(RECIPE));

	public static void register() {
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, IxraVo.id("miniature_iron_golem"), SERIALIZER);
	}

	@Override public boolean matches(CraftingInput input, Level level) {
		// Exactly two items must be present: one energetic gold ingot and one mob bottle holding
		// an iron golem.
		return input.ingredientCount() == 2
				&& input.items().stream().anyMatch(stack -> stack.is(ModItems.ENERGETIC_GOLD_INGOT))
				&& input.items().stream().anyMatch(stack -> stack.is(ModItems.MOB_BOTTLE) && MobBottleItem.type(stack) == EntityTypes.IRON_GOLEM);
	}

	@Override public ItemStack assemble(CraftingInput input) {
		// Builds the result from a new empty bottle, ignoring the input's components.
		return MobBottleItem.filledStack(new ItemStack(ModItems.MOB_BOTTLE), ModEntities.MINIATURE_IRON_GOLEM, null);
	}

	@Override public RecipeSerializer<MiniatureGolemRecipe> getSerializer() { return SERIALIZER; }
}
