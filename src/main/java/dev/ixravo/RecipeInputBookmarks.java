/*
 * Adds one ingredient per recipe slot for a given output to DaldaLorState on the client, then
 * saves it once at the end. The preferred recipe is used only while its result still resolves to
 * the output. Otherwise recipes are looked up, preferring one made at a crafting table and falling
 * back to the first one found.
 */
package dev.ixravo;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

final class RecipeInputBookmarks {
    static void add(final ItemStack output, RecipeDisplay preferred) {
        final Minecraft client = Minecraft.getInstance();
        if (client.level == null || output.isEmpty()) {
            return;
        }
        final ContextMap context = SlotDisplayContext.fromLevel(client.level);
        RecipeDisplay recipe = preferred;
        if (recipe == null || recipe.result().resolveForStacks(context).stream().noneMatch(stack
                -> RecipePreview.matchesItem(stack, output))) {
            final List<RecipeDisplay> recipes = RecipePreview.findRecipes(client, output, false, context);
            recipe = recipes.stream().filter(candidate -> candidate.craftingStation().resolveForFirstStack(context)
                            .is(Items.CRAFTING_TABLE)).findFirst()
                    .orElse(recipes.isEmpty() ? null : recipes.getFirst());
        }
        // Nothing is added when no recipe produces the output or when ShoppingList yields no
        // slots.
        final List<List<ItemStack>> slots = recipe == null ? null : ShoppingList.ingredients(recipe);
        if (slots == null) {
            return;
        }
        for (List<ItemStack> options : slots) {
            // Each slot takes the first option the player owns, else its first non-empty option,
            // else ItemStack.EMPTY when the slot holds only empty stacks.
            ItemStack item = options.stream().filter(stack -> !stack.isEmpty()
                            && ShoppingList.owned(stack) > 0L).findFirst()
                    .orElseGet(() -> options.stream().filter(stack -> !stack.isEmpty())
                            .findFirst().orElse(ItemStack.EMPTY));
            DaldaLorState.add(item);
        }
        DaldaLorState.save();
    }
}
