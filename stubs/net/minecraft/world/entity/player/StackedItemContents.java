// Stand-in for Minecraft's StackedItemContents: counts of available items, checked against a recipe's ingredients.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

public class StackedItemContents {
    private final List<ItemStack> available = new ArrayList<>();

    public void accountStack(ItemStack stack, int max) {
        if (!stack.isEmpty()) available.add(stack.copyWithCount(Math.min(stack.getCount(), max)));
    }

    /**
     * Each ingredient greedily takes the first leftover stack it accepts, so this can return false
     * where the game, which searches for a full assignment of items to ingredients, would succeed.
     */
    public boolean canCraft(Recipe<?> recipe, Consumer<Holder<Item>> output) {
        List<ItemStack> left = new ArrayList<>();
        List<Holder<Item>> chosen = new ArrayList<>();
        for (ItemStack stack : available) left.add(stack.copy());
        for (Ingredient ingredient : recipe.placementInfo().ingredients()) {
            ItemStack found = null;
            for (ItemStack stack : left)
                if (!stack.isEmpty() && ingredient.test(stack)) {
                    found = stack;
                    break;
                }
            if (found == null) return false;
            chosen.add(found.getItem().builtInRegistryHolder());
            found.shrink(1);
        }
        if (output != null) chosen.forEach(output);
        return true;
    }
}
