/*
 * Keeps a client-side list of wanted items in static state that the list screen and the HUD share.
 * Each entry holds a one-item copy, a wanted count and a checked flag. Counts owned are summed
 * from the player's main inventory, any open crafting grid, and the storage catalogue while an
 * energetic crafting table menu is open. write and read turn the list into JSON and back. Recipe
 * ingredients can be added in batches, and draw renders the unchecked rows as a pinned overlay
 * after the hotbar.
 */
package dev.ixravo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;

import dev.ixravo.block.EnergeticCraftingTable;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

/** Client-side craft/request planner with an optional lightweight HUD. */
public final class ShoppingList {
	/**
	 * Stores a single-count copy so that matching ignores stack size, and clamps the wanted amount
	 * to 1..1,000,000, which also bounds values loaded by read.
	 */
	static final class Entry {
		final ItemStack item; int wanted; boolean checked;
		Entry(ItemStack item, int wanted) { this.item = item.copyWithCount(1); this.wanted = Math.clamp(wanted, 1, 1_000_000); }
	}

	/**
	 * The list screen edits these entries in place; add and read both stop growing it at 128
	 * entries.
	 */
	static final List<Entry> entries = new ArrayList<>();
	static boolean pinned;

	static void reset() { entries.clear(); pinned = false; }

	/** Adds a wanted amount and preserves item components/custom items. */
	static void add(ItemStack item, int count) {
		if (item.isEmpty() || count < 1) return;
		// Matches on item plus components, so two stacks of the same item with different
		// components become separate entries.
		var existing = entries.stream().filter(e -> ItemStack.isSameItemSameComponents(e.item, item)).findFirst().orElse(null);
		// The sum is taken in long, so 999,999 plus 5 caps at 1,000,000 instead of overflowing
		// int; when nothing matches and 128 entries already exist, the request is dropped.
		if (existing != null) existing.wanted = (int) Math.min(1_000_000L, existing.wanted + (long) count);
		else if (entries.size() < 128) entries.add(new Entry(item, count));
	}

	static long owned(ItemStack wanted) {
		var mc = Minecraft.getInstance();
		if (mc.player == null) return 0;
		long total = 0;
		for (var stack : mc.player.getInventory().getNonEquipmentItems())
			if (ItemStack.isSameItemSameComponents(stack, wanted)) total += stack.getCount();
		if (mc.player.containerMenu instanceof AbstractCraftingMenu crafting)
			for (var slot : crafting.getInputGridSlots())
				if (ItemStack.isSameItemSameComponents(slot.getItem(), wanted)) total += slot.getItem().getCount();
		if (mc.player.containerMenu instanceof EnergeticCraftingTable.Menu terminal)
			for (var entry : terminal.catalogue())
				if (entry.resource().matches(wanted)) total = Math.min(Long.MAX_VALUE - entry.available(), total) + entry.available();
		return total;
	}

	/**
	 * Never negative: wanted 64 with 40 owned gives 24, and with 70 owned gives 0.
	 */
	static long missing(Entry entry) { return Math.max(0, entry.wanted - owned(entry.item)); }

	static JsonObject write(DynamicOps<JsonElement> ops) {
		var root = new JsonObject();
		root.addProperty("pinned", pinned);
		var list = new JsonArray();
		for (var entry : entries) {
			var object = new JsonObject();
			// An item the codec cannot encode leaves the object without an item field, holding
			// only wanted and checked.
			ItemStack.CODEC.encodeStart(ops, entry.item).result().ifPresent(encoded -> object.add("item", encoded));
			object.addProperty("wanted", entry.wanted);
			object.addProperty("checked", entry.checked);
			list.add(object);
		}
		root.add("entries", list);
		return root;
	}

	static void read(JsonObject root, DynamicOps<JsonElement> ops) {
		// Clears the old list and pin state first, so a root with no entries array loads as an
		// empty, unpinned list.
		reset();
		pinned = root.has("pinned") && root.get("pinned").getAsBoolean();
		if (!root.has("entries")) return;
		for (var element : root.getAsJsonArray("entries")) {
			if (entries.size() >= 128) break;
			// A malformed element, such as one without wanted, throws inside the try and only that
			// element is skipped; an item the codec rejects is skipped as well.
			try {
				var object = element.getAsJsonObject();
				ItemStack.CODEC.parse(ops, object.get("item")).result().ifPresent(item -> {
					var entry = new Entry(item, object.get("wanted").getAsInt());
					entry.checked = object.has("checked") && object.get("checked").getAsBoolean();
					entries.add(entry);
				});
			} catch (RuntimeException ignored) {}
		}
	}

	/** The options of each ingredient slot, resolved for the current level; null when the recipe has no layout. */
	static List<List<ItemStack>> ingredients(RecipeDisplay recipe) {
		// Resolves each slot's options into concrete stacks against the current client level.
		var context = SlotDisplayContext.fromLevel(Minecraft.getInstance().level);
		var layout = RecipePreview.layout(recipe, context);
		return layout == null ? null : layout.ingredients().stream().map(slot -> slot.resolveForStacks(context)).toList();
	}

	/** Adds raw inputs through the display-only recipe tree without crafting anything. */
	static void ingredients(RecipeDisplay recipe, int batches) {
		var slots = ingredients(recipe);
		if (slots == null) return;
		for (var output : slots) {
			if (output.isEmpty()) continue;
			// Prefer an option the player already has.
			var preferred = output.stream().filter(stack -> owned(stack) > 0).findFirst().orElse(output.getFirst());
			// Multiplies by the chosen option's own count, at least 1, so a slot showing 2 items
			// over 3 batches adds 6.
			add(preferred, batches * Math.max(1, preferred.getCount()));
		}
		// Saves once after every slot has been added, not per item.
		DaldaLorState.save();
	}

	static void register() {
		HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR, IxraVo.id("shopping_list"), (graphics, deltaTracker) -> {
			var mc = Minecraft.getInstance();
			// Skips drawing when there is no world or player, while any screen is open, or when
			// the HUD is hidden.
			if (mc.level == null || mc.player == null || mc.gui.screen() != null || mc.gui.hud.isHidden()) return;
			draw(graphics);
		});
	}

	/** Draws the pinned list; the HUD element and the container screens call it. */
	public static void draw(GuiGraphicsExtractor graphics) {
		var mc = Minecraft.getInstance();
		DaldaLorState.load();
		if (!pinned || entries.isEmpty()) return;
		// Only unchecked entries are shown, at most seven, which keeps the panel height bounded.
		var visible = entries.stream().filter(entry -> !entry.checked).limit(7).toList();
		int light = 0xFFFFFFFF, green = 0xFF91E591;
		// The panel grows upward from above the hotbar: with a 240-pixel GUI and 3 rows, y is 240
		// − 50 − 36 = 154, and it never goes below 8.
		int y = Math.max(8, graphics.guiHeight() - 50 - visible.size() * 12);
		graphics.fill(4, y - 4, 184, y + 12 + visible.size() * 12, 0xB0181520);
		graphics.text(mc.font, "Shopping list · have / wanted", 8, y, 0xFFFFFFFF, false);
		int row = 1;
		for (var entry : visible) {
			long have = owned(entry.item);
			// The shown have value is capped at wanted, so 70 owned of 64 reads 64/64; the row
			// turns green once have reaches wanted.
			var text = entry.item.getHoverName().getString() + " " + Math.min(have, entry.wanted) + "/" + entry.wanted;
			graphics.text(mc.font, mc.font.plainSubstrByWidth(text, 172), 8, y + 12 * row++, have >= entry.wanted ? green : light, false);
		}
	}
}
