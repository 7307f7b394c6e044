/*
 * Draws the pump's container screen: a styled panel with its slots, a crystal label, and an
 * experience tank gauge fed by the menu's xp amount.
 */
package dev.ixravo;

import dev.ixravo.block.PumpMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class PumpScreen extends AbstractContainerScreen<PumpMenu> {
    PumpScreen(PumpMenu menu, Inventory inventory, Component title) {
        // The 196 by 152 size sets imageWidth and imageHeight, which the background drawing and
        // the inventory label offsets depend on.
        super(menu, inventory, title, 196, 152);
        inventoryLabelX = 26;
        inventoryLabelY = 58;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                  float partialTick) {
        MachineScreenStyle.Palette palette = MachineScreenStyle.ENERGETIC;
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        graphics.text(font, Component.translatable("container.experience_works.pump.crystal"),
                leftPos + 39, topPos + 37, 0xff252032, false);
        // The 18-wide tank at x 158 ends at 176, inside the 196-wide panel; the mouse position is
        // passed on to the widget too.
        LiquidTankWidget.xp(graphics, font, leftPos + 158, topPos + 24, 18, 30,
                menu.xpAmount(), mouseX, mouseY);
    }
}
