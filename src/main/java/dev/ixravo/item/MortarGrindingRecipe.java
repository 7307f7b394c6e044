/*
 * Shapeless crafting that grinds an item using a pestle and mortar. It matches a grid with exactly
 * two stacks: one mortar, and one stack that GrindingRecipes accepts. The output is the
 * GrindingRecipes result for the first stack that has one. getRemainingItems hands back the mortar
 * with one more point of damage, or nothing when that damage would reach the maximum. A single
 * instance with unit codecs serves every use, and register must run before the serializer can be
 * found.
 */
package dev.ixravo.item;

import com.mojang.serialization.MapCodec;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.block.GrindingRecipes;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Grinds one ingredient with a pestle and mortar, which takes one point of damage per use. */
public final class MortarGrindingRecipe extends CustomRecipe {
    /**
     * The unit codecs encode nothing and always decode to this one instance.
     */
    private static final MortarGrindingRecipe RECIPE = new MortarGrindingRecipe();
    private static final RecipeSerializer<MortarGrindingRecipe> SERIALIZER =
            new RecipeSerializer<>(MapCodec.unit(RECIPE), StreamCodec.unit(RECIPE));

    public static void register() {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, IxraVo.id("mortar_grinding"), SERIALIZER);
    }

    private static boolean isMortar(ItemStack stack) {
        return GameplayConfig.content(stack)
                && (stack.is(ModItems.WOODEN_PESTLE_AND_MORTAR) || stack.is(ModItems.STONE_PESTLE_AND_MORTAR));
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // ingredientCount counts non-empty stacks, so any extra item in the grid prevents a match.
        return input.ingredientCount() == 2
                && input.items().stream().anyMatch(MortarGrindingRecipe::isMortar)
                && input.items().stream().anyMatch(GrindingRecipes::accepts);
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // The result comes from the first stack for which GrindingRecipes.result is not null.
        for (ItemStack stack : input.items()) {
            GrindingRecipes.Result result = GrindingRecipes.result(stack);
            if (result != null) {
                return new ItemStack(result.item(), result.count());
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every other slot stays empty, so the ground ingredient is consumed.
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack tool = input.getItem(slot);
            // Example: with max damage 64, a mortar at 62 comes back at 63. A mortar at 63 would
            // reach 64, so its slot stays empty and the mortar breaks. Only the first mortar found
            // is kept.
            if (isMortar(tool) && tool.getDamageValue() + 1 < tool.getMaxDamage()) {
                ItemStack worn = tool.copyWithCount(1);
                worn.setDamageValue(tool.getDamageValue() + 1);
                remaining.set(slot, worn);
                break;
            }
        }
        return remaining;
    }

    @Override
    public RecipeSerializer<MortarGrindingRecipe> getSerializer() {
        return SERIALIZER;
    }
}
