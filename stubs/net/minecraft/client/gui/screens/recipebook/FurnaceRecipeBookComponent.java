// Stand-in for Minecraft's FurnaceRecipeBookComponent: the recipe book of furnace menus.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.network.chat.Component;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

/**
 * selectMatchingRecipes and fillGhostRecipe have empty bodies here, so no recipe is marked
 * craftable and no ghost items are placed, unlike Minecraft, which does both.
 */
public class FurnaceRecipeBookComponent extends RecipeBookComponent<AbstractFurnaceMenu> {
    private final Component filterName;

    public FurnaceRecipeBookComponent(AbstractFurnaceMenu menu, Component filterName, List<TabInfo> tabs) {
        super(menu, tabs);
        this.filterName = filterName;
    }

    @Override
    protected WidgetSprites getFilterButtonTextures() {
        return RECIPE_BUTTON_SPRITES;
    }

    @Override
    protected boolean isCraftingSlot(Slot slot) {
        return slot.index == 0;
    }

    @Override
    protected void selectMatchingRecipes(RecipeCollection recipes, StackedItemContents contents) {
    }

    @Override
    protected Component getRecipeFilterName() {
        return filterName;
    }

    @Override
    protected void fillGhostRecipe(GhostSlots slots, RecipeDisplay display, ContextMap context) {
    }
}
