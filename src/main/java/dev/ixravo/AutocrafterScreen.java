/*
 * Client screen for the autocrafter. It has a pause/resume button that sends id 0, a "Cancel mine"
 * button that sends id 1, and a text line with the menu's job count and step progress. The pause
 * label is refreshed from the menu on every container tick. init calls containerTick once, so the
 * label is set before the first frame.
 */
package dev.ixravo;

import dev.ixravo.autocrafting.AutocrafterMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class AutocrafterScreen extends AbstractContainerScreen<AutocrafterMenu> {
    /**
     * Kept in a field so containerTick can relabel it.
     */
    private Button pause;

    AutocrafterScreen(AutocrafterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, 176, 206);
        inventoryLabelY = 112;
    }

    @Override
    protected void init() {
        super.init();
        pause = addRenderableWidget(Button.builder(Component.empty(),
                        b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0))
                .bounds(leftPos + 8, topPos + 87, 74, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel mine"),
                        b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 1))
                .bounds(leftPos + 86, topPos + 87, 82, 18).build());
        containerTick();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // The label follows the server's paused flag, so it only flips once the synced state
        // changes.
        pause.setMessage(Component.literal(menu.paused() ? "Resume" : "Pause"));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int x, int y, float tick) {
        MachineScreenStyle.panel(g, leftPos, topPos, imageWidth, imageHeight, MachineScreenStyle.ENDERIC);
        MachineScreenStyle.slots(g, leftPos, topPos, menu.slots, MachineScreenStyle.ENDERIC);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int x, int y) {
        super.extractLabels(g, x, y);
        // Drawn at y 68, just above the button row at y 87 and below the slots.
        g.text(font, "Jobs: " + menu.count() + "  Step: " + menu.progress(), 8, 68, -14344142, false);
    }
}
