/*
 * Draws the life drain beacon's 176 by 166 container screen in the ENERGETIC palette. It shows a
 * panel, a centred crystal label, the active slots and an XP tank gauge fed from menu.xpAmount().
 * The label is drawn in the background pass, before the slots.
 */
package dev.ixravo;

import dev.ixravo.block.LifeDrainBeaconMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class LifeDrainBeaconScreen extends AbstractContainerScreen<LifeDrainBeaconMenu> {
    LifeDrainBeaconScreen(LifeDrainBeaconMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 166);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, MachineScreenStyle.ENERGETIC);
        Component label = Component.translatable("container.experience_works.life_drain_beacon.crystal");
        // Centres the label horizontally. A label 60 pixels wide starts at leftPos + (176 - 60) /
        // 2 = leftPos + 58.
        graphics.text(font, label, leftPos + (imageWidth - font.width(label)) / 2, topPos + 24, MachineScreenStyle.INK, false);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, MachineScreenStyle.ENERGETIC);
        // An 18 by 30 gauge; xp supplies the fixed capacity of 16000.
        LiquidTankWidget.xp(graphics, font, leftPos + 111, topPos + 34, 18, 30,
                menu.xpAmount(), mouseX, mouseY);
    }
}
