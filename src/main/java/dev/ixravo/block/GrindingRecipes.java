/*
 * Holds the fixed grinding table, which maps one input item to an output item and count. It
 * answers lookups for the machine and its menu and builds recipe-viewer previews. A recipe counts
 * only when both its input and its output are enabled content in the gameplay config, so disabling
 * either one hides it from result, accepts and previews alike. Raw materials give two dust, ingots
 * one, and the energetic orb nine.
 */
package dev.ixravo.block;

import dev.ixravo.EmblazonedNetheriteItems;
import dev.ixravo.EndContent;
import dev.ixravo.EnergeticDiamondItems;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public final class GrindingRecipes {
	public record Result(Item item, int count) {}

	/**
	 * Map.ofEntries rejects duplicate keys at class init and has an unspecified iteration order,
	 * so previews come out in no fixed order.
	 */
	private static final Map<Item, Result> RECIPES = Map.ofEntries(
			Map.entry(EndContent.RAW_ENDIUM, new Result(EndContent.DUST, 2)),
			Map.entry(EndContent.INGOT, new Result(EndContent.DUST, 1)),
			Map.entry(Items.RAW_IRON, new Result(ModItems.IRON_DUST, 2)),
			Map.entry(Items.IRON_INGOT, new Result(ModItems.IRON_DUST, 1)),
			Map.entry(Items.RAW_GOLD, new Result(ModItems.GOLD_DUST, 2)),
			Map.entry(Items.GOLD_INGOT, new Result(ModItems.GOLD_DUST, 1)),
			Map.entry(ModItems.ENERGETIC_GOLD_INGOT, new Result(ModItems.ENERGETIC_GOLD_INGOT_DUST, 1)),
			Map.entry(Items.RAW_COPPER, new Result(ModItems.COPPER_DUST, 2)),
			Map.entry(Items.COPPER_INGOT, new Result(ModItems.COPPER_DUST, 1)),
			Map.entry(ModItems.RAW_INFUSED_ALLOY, new Result(ModItems.INFUSED_ALLOY_DUST, 2)),
			Map.entry(ModItems.INFUSED_ALLOY_INGOT, new Result(ModItems.INFUSED_ALLOY_DUST, 1)),
			Map.entry(Items.NETHERITE_INGOT, new Result(ModItems.NETHERITE_DUST, 1)),
			Map.entry(EmblazonedNetheriteItems.INGOT, new Result(ModItems.EMBLAZONED_NETHERITE_DUST, 1)),
			Map.entry(EnergeticDiamondItems.ENERGETIC_ORB, new Result(ModItems.ENERGETIC_DUST, 9)),
			Map.entry(ModBlocks.WARDBLOOM.asItem(), new Result(ModItems.ENERGETIC_DUST, 1)),
			Map.entry(ModBlocks.TETHERBLOOM.asItem(), new Result(ModItems.TETHERBLOOM_DUST, 1)));

	/**
	 * Each enabled recipe yields up to two previews. One shows the grinding machine as the
	 * station. The other shows a shapeless crafting-table recipe pairing the ingredient with any
	 * enabled pestle and mortar.
	 */
	public static List<RecipeDisplay> previews() {
		var previews = new ArrayList<RecipeDisplay>();
		boolean grinder = GameplayConfig.content("grinding_machine");
		var mortars = List.of(ModItems.WOODEN_PESTLE_AND_MORTAR, ModItems.STONE_PESTLE_AND_MORTAR).stream()
				.filter(GameplayConfig::content).map(GrindingRecipes::display).toList();
		// Mortar previews need the feature, the bundled recipe and at least one enabled mortar
		// item.
		boolean mortar = GameplayConfig.feature("mortar_grinding")
				&& GameplayConfig.bundledRecipeEnabled("mortar_grinding") && !mortars.isEmpty();
		for (var entry : RECIPES.entrySet()) {
			var result = entry.getValue();
			if (!GameplayConfig.content(entry.getKey()) || !GameplayConfig.content(result.item())) continue;
			var ingredient = display(entry.getKey());
			var output = new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(
					new ItemStack(result.item(), result.count())));
			if (grinder) previews.add(new ShapelessCraftingRecipeDisplay(
					List.of(ingredient), output, display(ModBlocks.GRINDING_MACHINE.asItem())));
			if (mortar) previews.add(new ShapelessCraftingRecipeDisplay(List.of(ingredient,
					new SlotDisplay.Composite(mortars)), output, display(Items.CRAFTING_TABLE)));
		}
		// Returns an unmodifiable copy, so callers cannot alter the list.
		return List.copyOf(previews);
	}

	private static SlotDisplay display(Item item) {
		return new SlotDisplay.ItemSlotDisplay(item.builtInRegistryHolder());
	}

	public static boolean accepts(ItemStack stack) { return result(stack) != null; }

	/**
	 * Returns null when the item has no entry, or when the input stack or the result item is
	 * disabled content.
	 */
	public static Result result(ItemStack stack) {
		Result result = RECIPES.get(stack.getItem());
		return result != null && GameplayConfig.content(stack) && GameplayConfig.content(result.item()) ? result : null;
	}
}
