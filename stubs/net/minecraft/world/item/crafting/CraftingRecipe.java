// Stand-in for Minecraft's CraftingRecipe: a recipe over a crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<CraftingRecipe> getType() {
        return RecipeType.CRAFTING;
    }

    @Override
    RecipeSerializer<? extends CraftingRecipe> getSerializer();

    default CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    default NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < remaining.size(); i++) {
            ItemStackTemplate remainder = input.getItem(i).getItem().getCraftingRemainder();
            if (remainder != null) remaining.set(i, remainder.create());
        }
        return remaining;
    }

    record CraftingBookInfo(CraftingBookCategory category, String group) {
    }
}
