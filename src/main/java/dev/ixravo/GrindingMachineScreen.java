/*
 * Draws the grinding machine's screen: a 176 by 154 panel with the menu's slots, a progress meter
 * and an experience tank, each placed relative to the panel's top-left corner.
 */
package dev.ixravo;

import dev.ixravo.block.GrindingMachineMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class GrindingMachineScreen extends AbstractContainerScreen<GrindingMachineMenu> {
    GrindingMachineScreen(GrindingMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 154);
        // Moves the player-inventory label to fit the 154-pixel panel height.
        inventoryLabelY = 61;
    }

    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.Palette palette = MachineScreenStyle.INFUSED;
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        // The meter shows the menu's progress against cycleTicks, 32 pixels wide at (72, 40).
        MachineScreenStyle.meter(graphics, leftPos + 72, topPos + 40, 32, menu.progress(), menu.cycleTicks(), palette);
        // The mouse position is passed along for the tank's own hover handling.
        LiquidTankWidget.xp(graphics, font, leftPos + 148, topPos + 24, 16, 32, menu.xpAmount(), mouseX, mouseY);
    }
}
