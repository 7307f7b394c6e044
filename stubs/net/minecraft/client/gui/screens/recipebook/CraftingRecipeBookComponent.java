// Stand-in for Minecraft's CraftingRecipeBookComponent: the recipe book of crafting menus.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.network.chat.Component;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public class CraftingRecipeBookComponent extends RecipeBookComponent<AbstractCraftingMenu> {
    public CraftingRecipeBookComponent(AbstractCraftingMenu menu) {
        // Only the search tab is given here, while Minecraft's crafting book also has equipment,
        // building, redstone and miscellaneous tabs.
        super(menu, List.of(new TabInfo(SearchRecipeBookCategory.CRAFTING)));
    }

    @Override
    protected WidgetSprites getFilterButtonTextures() {
        return RECIPE_BUTTON_SPRITES;
    }

    @Override
    protected boolean isCraftingSlot(Slot slot) {
        return menu.getInputGridSlots().contains(slot);
    }

    @Override
    protected void selectMatchingRecipes(RecipeCollection recipes, StackedItemContents contents) {
    }

    @Override
    protected Component getRecipeFilterName() {
        return Component.translatable("gui.recipebook.toggleRecipes.craftable");
    }

    @Override
    protected void fillGhostRecipe(GhostSlots slots, RecipeDisplay display, ContextMap context) {
    }
}
