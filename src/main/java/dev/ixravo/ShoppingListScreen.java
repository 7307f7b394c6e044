/*
 * Shows the shared shopping list in pages of rows. Each row has a checkbox, the item, owned and
 * missing counts, quantity controls and a Plan or Recipes button. Widgets are built in init from
 * the current entries. Every button that changes the list persists through save(), which then
 * calls init() again to rebuild the page. Plan sends a crafting request for the wanted amount to
 * the open energetic crafting table menu, while Recipes opens the recipe browser for that item.
 * Closing saves and returns to the parent screen.
 */
package dev.ixravo;

import dev.ixravo.autocrafting.CraftingNetworking;
import dev.ixravo.block.EnergeticCraftingTable;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Editable shopping list with per-entry quantities, recipe lookup and craft plan requests.
 */
final class ShoppingListScreen extends Screen {
	private final Screen parent; private int page, left, top, w, h;

	ShoppingListScreen(Screen parent) {
		super(Component.literal("Shopping list"));
		this.parent = parent;
		DaldaLorState.load();
	}

	/**
	 * Counts the 27-pixel rows that fit between header and footer: a 290-pixel panel gives (290 −
	 * 108) / 27 = 6, and the result is never less than 1.
	 */
	private int rows() { return Math.max(1, (h - 108) / 27); }
	/**
	 * Ceiling division: 13 entries at 6 rows give (13 + 5) / 6 = 3 pages, and an empty list still
	 * counts as one page.
	 */
	private int pages() { return Math.max(1, (ShoppingList.entries.size() + rows() - 1) / rows()); }

	@Override protected void init() {
		w = Math.min(440, width - 12); h = Math.min(290, height - 12);
		// Clamps the page because init runs again after every change, and removed entries can
		// shrink the page count below the current page.
		left = (width - w) / 2; top = (height - h) / 2; page = Math.clamp(page, 0, pages() - 1);
		clearWidgets();
		addRenderableWidget(Button.builder(Component.literal(ShoppingList.pinned ? "Unpin HUD" : "Pin HUD"), b -> { ShoppingList.pinned = !ShoppingList.pinned; save(); }).bounds(left + 10, top + 28, 92, 20).build());
		addRenderableWidget(Button.builder(Component.literal("Add saved items"), b -> { for (var item : DaldaLorState.bookmarks) ShoppingList.add(item, 1); save(); }).bounds(left + 108, top + 28, 126, 20).build());
		addRenderableWidget(Button.builder(Component.literal("Clear checked"), b -> { ShoppingList.entries.removeIf(entry -> entry.checked); save(); }).bounds(left + 240, top + 28, w - 250, 20).build());

		// Builds only rows that exist on the current page, so the last page can be short.
		for (int row = 0; row < rows() && page * rows() + row < ShoppingList.entries.size(); row++) {
			var entry = ShoppingList.entries.get(page * rows() + row);
			int y = top + 59 + row * 27;
			addRenderableWidget(Button.builder(Component.literal(entry.checked ? "✓" : "□"), b -> { entry.checked = !entry.checked; save(); }).bounds(left + 10, y, 20, 20).build());
			// Pressing minus at 1 removes the entry instead of reaching 0, so wanted stays at
			// least 1.
			addRenderableWidget(Button.builder(Component.literal("−"), b -> { if (entry.wanted == 1) ShoppingList.entries.remove(entry); else entry.wanted--; save(); }).bounds(left + w - 111, y, 20, 20).build());
			addRenderableWidget(Button.builder(Component.literal("+"), b -> { entry.wanted = Math.min(1_000_000, entry.wanted + 1); save(); }).bounds(left + w - 31, y, 20, 20).build());
			var amount = addRenderableWidget(new EditBox(font, left + w - 88, y + 1, 53, 18, Component.literal("Desired quantity")));
			amount.setMaxLength(7); amount.setValue(Integer.toString(entry.wanted));
			// Accepts only whole numbers from 1 to 1,000,000 and keeps the old amount for any
			// other input. It saves without calling init, so the box being typed in is not rebuilt
			// on each keystroke.
			amount.setResponder(value -> { try { int n = Integer.parseInt(value); if (n >= 1 && n <= 1_000_000) { entry.wanted = n; DaldaLorState.save(); } } catch (NumberFormatException ignored) {} });
			// Plan is offered only while a crafting table menu of tier 4 or higher is open and the
			// amount is within the configured request limit (default 1,024, range 1 to 4,096). The
			// check runs when the row is built.
			boolean good = minecraft.player.containerMenu instanceof EnergeticCraftingTable.Menu terminal
				&& terminal.tier() >= 4 && entry.wanted <= GameplayConfig.integer("autocrafting.max_request", 1_024, 1, 4_096);
			addRenderableWidget(Button.builder(Component.literal(good ? "Plan" : "Recipes"), b -> {
				if (good) {
					var current = minecraft.player.containerMenu;
					// Sends the request for the open menu's container id with the entry's item
					// variant and wanted amount.
					ClientPlayNetworking.send(new CraftingNetworking.Request(current.containerId, 0, ItemVariant.of(entry.item), entry.wanted, new UUID(0L, 0L)));
				} else minecraft.gui.setScreen(new RecipeBrowserScreen(this, entry.item, false).unfocused());
			}).bounds(left + w - 173, y, 58, 20).build());
		}
		// Wraps from the first page to the last; floorMod keeps the index non-negative, and the
		// forward button wraps from the last page to the first.
		addRenderableWidget(Button.builder(Component.literal("<"), b -> { page = Math.floorMod(page - 1, pages()); init(); }).bounds(left + 10, top + h - 27, 24, 20).build());
		addRenderableWidget(Button.builder(Component.literal(">"), b -> { page = (page + 1) % pages(); init(); }).bounds(left + 40, top + h - 27, 24, 20).build());
		addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(left + w - 62, top + h - 27, 52, 20).build());
	}

	/**
	 * Rebuilds the widgets after saving so that the pin, check and page labels show the new state.
	 */
	private void save() { DaldaLorState.save(); init(); }
	@Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		MachineScreenStyle.panel(graphics, left, top, w, h, MachineScreenStyle.ENERGETIC);
		int ink = 0xFF252032;
		graphics.text(font, "Shopping list · " + (page + 1) + "/" + pages(), left + 10, top + 10, ink, false);
		for (int row = 0; row < rows() && page * rows() + row < ShoppingList.entries.size(); row++) {
			var entry = ShoppingList.entries.get(page * rows() + row); int py = top + 61 + row * 27;
			graphics.item(entry.item, left + 35, py);
			var name = font.plainSubstrByWidth(entry.item.getHoverName().getString(), w - 240);
			graphics.text(font, name, left + 55, py, ink, false);
			// Owned and missing counts are recomputed every frame from the player's items and any
			// open crafting grid or storage.
			graphics.text(font, "Have " + ShoppingList.owned(entry.item) + " · missing " + ShoppingList.missing(entry), left + 55, py + 10, ink, false);
		}
		graphics.text(font, "Storage counts apply while its crafting terminal is open.", left + 10, top + h - 41, ink, false);
		// Draws the widgets last so they sit above the panel and the text.
		super.extractRenderState(graphics, mouseX, mouseY, delta);
	}
	@Override public void onClose() { DaldaLorState.save(); minecraft.gui.setScreen(parent); }
	@Override public boolean isPauseScreen() { return false; }
}
