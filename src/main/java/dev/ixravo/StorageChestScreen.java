/*
 * Container screen for storage chest menus. Its size and label positions follow the menu's large
 * flag and inventoryY. It shows page buttons and a page counter only when the menu has more than
 * one page, and it draws a panel whose palette is chosen by menu type.
 */
package dev.ixravo;

import dev.ixravo.block.StorageChestMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class StorageChestScreen extends AbstractContainerScreen<StorageChestMenu> {

	StorageChestScreen(StorageChestMenu menu, Inventory inventory, Component title) {
		// Large menus are 316 wide, others 176. The height reaches 82 past inventoryY to hold the
		// player inventory.
		super(menu, inventory, title, menu.isLarge() ? 316 : 176, menu.inventoryY() + 82);
		inventoryLabelX = menu.isLarge() ? 77 : 8;
		inventoryLabelY = menu.inventoryY() - 10;
	}

	@Override
	protected void init() {
		super.init();
		if (menu.pages() > 1) {
			// The buttons send ids 0 ("<") and 1 (">") through the game mode's inventory button
			// click, so the menu handles the page change itself.
			addRenderableWidget(Button.builder(Component.literal("<"),
							button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0))
					.bounds(leftPos + imageWidth - 65, topPos + 3, 26, 13).build());
			addRenderableWidget(Button.builder(Component.literal(">"),
							button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 1))
					.bounds(leftPos + imageWidth - 32, topPos + 3, 26, 13).build());
		}
	}

	@Override
	protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		super.extractLabels(g, mouseX, mouseY);
		if (menu.pages() > 1) {
			// Evaluated left to right, so page() + 1 is integer addition before the string joins.
			// Page 0 of 3 shows "1/3".
			g.text(font, menu.page() + 1 + "/" + menu.pages(), imageWidth - 94, 5, 0xFF252032, false);
		}
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mx, int my, float delta) {
		super.extractBackground(graphics, mx, my, delta);
		// Menu type selects the ENDERIC or EMBLAZONED palette. Any other type falls back to
		// ENERGETIC for large menus and INFUSED otherwise.
		MachineScreenStyle.Palette palette = menu.getType() == StorageChestMenu.ENDERIC
				? MachineScreenStyle.ENDERIC
				: menu.getType() == StorageChestMenu.NETHERITE ? MachineScreenStyle.EMBLAZONED
				: menu.isLarge() ? MachineScreenStyle.ENERGETIC : MachineScreenStyle.INFUSED;
		MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
		MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
	}
}
