/*
 * Screen for a pipe filter menu: one button sends click id 0 to the server-side container, and its
 * label shows whether the filter is in blacklist or whitelist mode, read again from the menu every
 * tick.
 */
package dev.ixravo;

import dev.ixravo.item.PipeFilterMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class PipeFilterScreen extends AbstractContainerScreen<PipeFilterMenu> {
    private Button mode;

    PipeFilterScreen(PipeFilterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 169);
        this.inventoryLabelY = 75;
    }

    @Override
    protected void init() {
        super.init();
        mode = addRenderableWidget(Button.builder(Component.empty(), b ->
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0)).bounds(leftPos + 17, topPos + 47, 142, 20).build());
        // Fills the button's text at once instead of waiting for the first tick.
        containerTick();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // The label follows the menu's current mode, so after a click it changes once the menu
        // reports the new value.
        mode.setMessage(Component.translatable(menu.blacklist()
            ? "container.experience_works.filter.blacklist"
            : "container.experience_works.filter.whitelist"));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.Palette palette = MachineScreenStyle.ENERGETIC;
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
    }

}
