/*
 * Container screen for the backpack menu, whose height and palette depend on the menu's tier. Each
 * tier adds one 18-pixel row of slots. The background is a styled panel with slot outlines drawn
 * from the menu's slots.
 */
package dev.ixravo;

import dev.ixravo.item.CyberneticBackpackMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class CyberneticBackpackScreen extends AbstractContainerScreen<CyberneticBackpackMenu> {
    CyberneticBackpackScreen(CyberneticBackpackMenu menu, Inventory inventory, Component title) {
        // Height is 120 + tier*18, so tier 2 gives 156. The inventory label moves down by the same
        // 18 per tier, putting it at y 62 for tier 2.
        super(menu, inventory, title, 176, 120 + menu.tier() * 18);
        inventoryLabelY = menu.tier() * 18 + 26;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Tiers 1 to 3 get their own palette. Tier 0, and any other value, falls back to ENDERIC.
        MachineScreenStyle.Palette palette = switch (menu.tier()) {
            case 1 -> MachineScreenStyle.INFUSED;
            case 2 -> MachineScreenStyle.ENERGETIC;
            case 3 -> MachineScreenStyle.EMBLAZONED;
            default -> MachineScreenStyle.ENDERIC;
        };
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
    }
}
