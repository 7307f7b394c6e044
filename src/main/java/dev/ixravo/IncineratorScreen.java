/*
 * Draws the incinerator container screen as a 176×147 panel with the EMBLAZONED palette, and draws
 * a frame under each of the menu's slots through the shared MachineScreenStyle helpers.
 */
package dev.ixravo;

import dev.ixravo.item.IncineratorMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class IncineratorScreen extends AbstractContainerScreen<IncineratorMenu> {
    IncineratorScreen(IncineratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 147);
        // Moves the "Inventory" label to fit the 147-pixel-high layout rather than the default
        // position.
        this.inventoryLabelY = 53;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        var palette = MachineScreenStyle.EMBLAZONED;
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
    }
}
