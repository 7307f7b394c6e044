/*
 * Draws the item collector's container screen and lets the player change two numeric settings from
 * it. init places two cycling buttons whose clicks send button ids to the server through the game
 * mode. Each client tick rebuilds their labels from menu.setting(0) and menu.setting(1), so they
 * follow whatever the menu reports after a click. The labels and background read menu.setting(2)
 * as a tank amount out of 2048, shown both as text and as an INFUSED meter.
 */
package dev.ixravo;

import dev.ixravo.block.ItemCollectorMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class ItemCollectorScreen extends AbstractContainerScreen<ItemCollectorMenu> {
    private static final String KEY = "container.experience_works.item_collector.";
    private Button length;
    private Button width;

    ItemCollectorScreen(ItemCollectorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 212, 208);
        this.inventoryLabelY = 113;
        this.inventoryLabelX = 26;
    }

    @Override
    protected void init() {
        super.init();
        // Both buttons are recreated on every init, and updateLabels needs both fields set, so it
        // runs only after the two control calls.
        length = control(0, 12);
        width = control(1, 108);
        updateLabels();
    }

    private Button control(int option, int x) {
        return addRenderableWidget(new CycleButton(leftPos + x, topPos + 78, 92, 20, direction -> {
            if (minecraft.gameMode != null) {
                // The button id encodes direction: a negative step sends option + 8, so the length
                // button sends 0 or 8 and the width button sends 1 or 9. With no game mode there
                // is nothing to send the click through, so it is dropped.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, direction < 0 ? option + 8 : option);
            }
        }));
    }

    private void updateLabels() {
        length.setMessage(Component.translatable(KEY + "length", menu.setting(0)));
        width.setMessage(Component.translatable(KEY + "width", menu.setting(1)));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // A click only sends a request, and the values read from the menu can change later, so the
        // labels are refreshed every tick rather than in the click handler.
        updateLabels();
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        graphics.text(font, Component.translatable(KEY + "fuel"), 42, 29, MachineScreenStyle.INK, false);
        // The 2048 here must match the meter capacity in extractBackground so the text and the bar
        // agree.
        graphics.text(font, Component.translatable(KEY + "tank", menu.setting(2), 2048),
                16, 57, MachineScreenStyle.INK, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, MachineScreenStyle.INFUSED);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, MachineScreenStyle.INFUSED);
        MachineScreenStyle.meter(graphics, leftPos + 16, topPos + 67, 180,
                menu.setting(2), 2048, MachineScreenStyle.INFUSED);
    }
}
