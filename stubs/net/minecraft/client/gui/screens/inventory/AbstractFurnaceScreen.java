// Stand-in for Minecraft's AbstractFurnaceScreen: a furnace-style screen with its recipe book.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.recipebook.FurnaceRecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractFurnaceMenu;

public abstract class AbstractFurnaceScreen<T extends AbstractFurnaceMenu> extends AbstractRecipeBookScreen<T> {
    /**
     * The texture and progress sprites are ignored here, while Minecraft's furnace screen draws
     * its background and burn progress with them.
     */
    public AbstractFurnaceScreen(T menu, Inventory inventory, Component title, Component recipeFilterName,
            Identifier texture, Identifier litProgressSprite, Identifier burnProgressSprite,
            List<RecipeBookComponent.TabInfo> tabInfos) {
        super(menu, new FurnaceRecipeBookComponent(menu, recipeFilterName, tabInfos), inventory, title);
    }

    @Override
    protected ScreenPosition getRecipeBookButtonPosition() {
        return new ScreenPosition(leftPos + 20, height / 2 - 49);
    }
}
