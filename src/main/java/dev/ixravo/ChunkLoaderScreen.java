/*
 * Chunk loader container screen with a cycle button for the loaded area, a status line and an XP
 * tank gauge, all read from the menu's synced values. The button label is refreshed on init and
 * again every tick so it follows width changes made by the server.
 */
package dev.ixravo;

import dev.ixravo.block.ChunkLoaderMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class ChunkLoaderScreen extends AbstractContainerScreen<ChunkLoaderMenu> {
    private static final String KEY = "container.experience_works.chunk_loader.";
    private CycleButton area;

    ChunkLoaderScreen(ChunkLoaderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 196, 165);
        inventoryLabelX = 26;
        inventoryLabelY = 70;
    }

    @Override
    protected void init() {
        super.init();
        area = addRenderableWidget(new CycleButton(leftPos + 96, topPos + 26, 87, 20,
                direction -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, direction > 0 ? 0 : 1)));
        updateArea();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateArea();
    }

    private void updateArea() {
        // The width fills both arguments of the label, describing a square area.
        area.setMessage(Component.translatable(KEY + "area", menu.width(), menu.width()));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.Palette palette = MachineScreenStyle.ENERGETIC;
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        graphics.text(font, Component.translatable(KEY + "crystal"),
                leftPos + 37, topPos + 17, 0xff252032, false);
        // The status line gets the area in chunks as width squared, e.g. width 3 gives 9.
        graphics.text(font, Component.translatable(KEY + (menu.active() ? "active" : "inactive"), menu.width() * menu.width()),
                leftPos + 16, topPos + 54, 0xff252032, false);
        // The XP gauge fills an 18 by 27 box from xpAmount, and the mouse position is passed so it
        // can react to hovering.
        LiquidTankWidget.xp(graphics, font, leftPos + 69, topPos + 27, 18, 27,
                menu.xpAmount(), mouseX, mouseY);
    }
}
