/*
 * Restyles the vanilla crafting screen with the machine panel look. The palette tier comes from
 * PortableCraftingMenu, with tier 1 for any other crafting menu, and an arrow glyph is drawn
 * between the grid and the result.
 */
package dev.ixravo;

import dev.ixravo.item.PortableCraftingMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

final class PortableCraftingScreen extends CraftingScreen {
    PortableCraftingScreen(CraftingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    private MachineScreenStyle.Palette palette() {
        // Plain crafting menus count as tier 1.
        int tier = menu instanceof PortableCraftingMenu portable ? portable.tier() : 1;
        // Tier 4 and above uses ENDERIC, 3 EMBLAZONED and 2 ENERGETIC; any other value, including
        // 0, falls to INFUSED.
        return tier >= 4 ? MachineScreenStyle.ENDERIC : tier == 3 ? MachineScreenStyle.EMBLAZONED : tier == 2 ? MachineScreenStyle.ENERGETIC : MachineScreenStyle.INFUSED;
    }
    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette());
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette());
        graphics.text(font, "\u2192", leftPos + 96, topPos + 39, 0xFF252032, false);
    }
}
