/*
 * Screen for the phase transformer. One button sends click id 0 to the server-side container and
 * shows whether the menu is liquefying or solidifying. The background draws slot frames, a liquid
 * tank and a cycle progress meter. The button label is set in init and refreshed every tick, so it
 * follows the menu's mode after each click.
 */
package dev.ixravo;

import dev.ixravo.block.PhaseTransformerMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class PhaseTransformerScreen extends AbstractContainerScreen<PhaseTransformerMenu> {
    private Button mode;

    PhaseTransformerScreen(PhaseTransformerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 196, 195);
        inventoryLabelX = 17;
        inventoryLabelY = 102;
    }

    @Override
    protected void init() {
        super.init();
        // The button starts with empty text; updateMode() right after fills it so it is never
        // shown blank.
        mode = addRenderableWidget(Button.builder(Component.empty(),
            b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0)).bounds(leftPos + 17, topPos + 22, 162, 20).build());
        updateMode();
    }

    private void updateMode() {
        mode.setMessage(Component.translatable("container.experience_works.phase_transformer." +
            (menu.liquefying() ? "liquefying" : "solidifying")));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateMode();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, MachineScreenStyle.ENERGETIC);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, MachineScreenStyle.ENERGETIC);
        // The tank is drawn against a fixed capacity of 16000; the amount and the liquid come from
        // the menu.
        LiquidTankWidget.draw(graphics, font, leftPos + 84, topPos + 50, 25, 40, menu.amount(),
            16000, menu.liquid(), mouseX, mouseY);
        // The meter fills as progress out of cycleTicks.
        MachineScreenStyle.meter(graphics, leftPos + 121, topPos + 79, 39, menu.progress(), menu.cycleTicks(),
            MachineScreenStyle.ENERGETIC);
        graphics.text(font, Component.translatable("container.experience_works.phase_transformer.input"),
            leftPos + 38, topPos + 75, 0xFF252032, false);
        graphics.text(font, Component.translatable("container.experience_works.phase_transformer.output"),
            leftPos + 132, topPos + 44, 0xFF252032, false);
    }

}
