/*
 * Screen for the portable furnace. It always uses the EMBLAZONED palette, and draws the panel, the
 * slots, a progress meter fed by menu.progress() and a centred line showing menu.burn().
 */
package dev.ixravo;

import dev.ixravo.item.PortableFurnaceMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;

final class PortableFurnaceScreen extends AbstractContainerScreen<PortableFurnaceMenu> {
    /**
     * A 176 by 178 panel with the inventory label raised to y 84.
     */
    PortableFurnaceScreen(PortableFurnaceMenu menu, Inventory inventory, Component title) { super(menu, inventory, title, 176, 178); inventoryLabelY = 84; }
    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.Palette palette = MachineScreenStyle.EMBLAZONED;
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        // The meter is 30 pixels wide and shows progress on a scale of 100.
        MachineScreenStyle.meter(graphics, leftPos + 73, topPos + 38, 30, menu.progress(), 100, palette);
        MutableComponent charges = Component.translatable("container.experience_works.portable_furnace.burn", menu.burn());
        // Centred horizontally: a 60-pixel-wide line in the 176-pixel panel starts at leftPos +
        // 58.
        graphics.text(font, charges, leftPos + (imageWidth - font.width(charges)) / 2, topPos + 73, 0xFF252032, false);
    }
}
