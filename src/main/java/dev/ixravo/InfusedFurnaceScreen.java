/*
 * Furnace screen for the infused furnace menu, built on vanilla furnace behaviour and its recipe
 * book tabs, with a custom background. The background is drawn with the INFUSED palette: a panel,
 * slot frames, a burn-progress meter, and an XP tank that reads the menu's stored experience.
 */
package dev.ixravo;

import dev.ixravo.block.InfusedFurnaceMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.SearchRecipeBookCategory;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeBookCategories;

final class InfusedFurnaceScreen extends AbstractFurnaceScreen<InfusedFurnaceMenu> {
    InfusedFurnaceScreen(InfusedFurnaceMenu menu, Inventory inventory, Component title) {
        // The last tab shows the power crystal and an emerald as its icons and lists FURNACE_MISC
        // recipes. The furnace texture and sprites passed here are overridden by extractBackground
        // below.
        super(menu, inventory, title, Component.translatable("gui.recipebook.toggleRecipes.smeltable"),
            IxraVo.id("textures/gui/container/furnace.png"),
            Identifier.withDefaultNamespace("container/furnace/lit_progress"),
            Identifier.withDefaultNamespace("container/furnace/burn_progress"),
            List.of(new RecipeBookComponent.TabInfo(SearchRecipeBookCategory.FURNACE),
                new RecipeBookComponent.TabInfo(Items.PORKCHOP, RecipeBookCategories.FURNACE_FOOD),
                new RecipeBookComponent.TabInfo(Items.STONE, RecipeBookCategories.FURNACE_BLOCKS),
                new RecipeBookComponent.TabInfo(ModItems.POWER_CRYSTAL, Items.EMERALD, RecipeBookCategories.FURNACE_MISC)));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        var palette = MachineScreenStyle.INFUSED;
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        // Burn progress (0 to 1) is scaled to a 0–1000 integer for the meter, e.g. 0.4567 rounds
        // to 457 of 1000, across a 24-pixel bar.
        MachineScreenStyle.meter(graphics, leftPos + 80, topPos + 39, 24,
            Math.round(menu.getBurnProgress() * 1000f), 1000, palette);
        // The 16×44 tank at the panel's right edge also gets the mouse position, so it can react
        // when the pointer is over it.
        LiquidTankWidget.xp(graphics, font, leftPos + 151, topPos + 20, 16, 44, menu.xpAmount(), mouseX, mouseY);
    }
}
