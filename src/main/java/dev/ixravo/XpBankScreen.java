/*
 * Client screen for the XP bank menu with a three-digit level field, a done button and a disable
 * button, each reporting its choice to the server as a container button click whose id is the
 * value.
 */
package dev.ixravo;

import dev.ixravo.item.XpBankMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class XpBankScreen extends AbstractContainerScreen<XpBankMenu> {
    XpBankScreen(XpBankMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 190, 92);
    }

    @Override
    protected void init() {
        super.init();
        EditBox input = new EditBox(font, leftPos + 15, topPos + 49, 44, 20, Component.translatable("container.experience_works.xp_bank.level"));
        input.setMaxLength(3);
        // Prefills the current target, raised to at least 1 so a negative (off) or zero target
        // still shows a valid starting level.
        input.setValue(Integer.toString(Math.max(1, menu.target())));
        addRenderableWidget(input);
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> {
            String text = input.getValue();
            // Empty text and any non-digit are rejected, so parseInt cannot throw; three digits
            // give 0 to 999, and only 1 to 100 is sent, so 150 is silently ignored.
            if (text.isEmpty() || text.chars().anyMatch(c -> c < '0' || c > '9')) return;
            int value = Integer.parseInt(text);
            if (value >= 1 && value <= 100) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, value);
            }
        }).bounds(leftPos + 65, topPos + 49, 51, 20).build());
        // Button id 0 means disable, which is why the done button never sends values below 1.
        addRenderableWidget(Button.builder(Component.translatable("container.experience_works.xp_bank.disable"), button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0))
                .bounds(leftPos + 120, topPos + 49, 55, 20).build());
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF252032, false);
        // A negative target selects the off text; otherwise the target fills the translation
        // argument.
        graphics.text(font, Component.translatable(menu.target() < 0 ? "container.experience_works.xp_bank.off" : "container.experience_works.xp_bank.target", menu.target()), 15, 29, 0xFF252032, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, menu.enderic() ? MachineScreenStyle.ENDERIC : MachineScreenStyle.EMBLAZONED);
    }
}
