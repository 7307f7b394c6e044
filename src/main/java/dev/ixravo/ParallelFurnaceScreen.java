/*
 * Draws the parallel furnace's panel: slot frames, one progress meter per smelting lane and an
 * experience tank, all coloured by a palette picked once from the lane count.
 */
package dev.ixravo;

import dev.ixravo.block.ParallelFurnaceMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class ParallelFurnaceScreen extends AbstractContainerScreen<ParallelFurnaceMenu> {
    private final MachineScreenStyle.Palette palette;

    ParallelFurnaceScreen(ParallelFurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 190, 202);
        // Moves the player-inventory label to fit the 190 by 202 panel layout.
        this.inventoryLabelX = 15;
        this.inventoryLabelY = 109;
        // Two-lane furnaces use the energetic palette; any other lane count uses the emblazoned
        // one.
        this.palette = menu.lanes() == 2 ? MachineScreenStyle.ENERGETIC : MachineScreenStyle.EMBLAZONED;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        for (int lane = 0; lane < menu.lanes(); lane++) {
            // Each meter sits 5 pixels below its lane's row and is 40 wide, filled as progress
            // over progressScale.
            MachineScreenStyle.meter(graphics, leftPos + 95, topPos + menu.laneY(lane) + 5, 40,
                menu.progress(lane), menu.progressScale(), palette);
        }
        graphics.text(font, Component.translatable("container.experience_works.parallel_furnace.crystal"), leftPos + 9, topPos + 34, 0xFF252032, false);
        LiquidTankWidget.xp(graphics, font, leftPos + 41, topPos + 47, 16, 43, menu.xpAmount(), mouseX, mouseY);
    }

}
