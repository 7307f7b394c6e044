/*
 * Draws the status screen shared by the solar blocks. It picks a set of text lines by the menu's
 * kind and fills them with synced values read through menu.value. A single button, visible only
 * for the compressor, sends inventory button 0 to the server and reads Stop or Start from one
 * synced value. Shield and controller menus also get a heat bar under the text.
 */
package dev.ixravo;

import dev.ixravo.solar.SolarBlock;
import dev.ixravo.solar.SolarContent;
import dev.ixravo.solar.SolarMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class SolarScreen extends AbstractContainerScreen<SolarMenu> {
	private Button toggle;

	SolarScreen(SolarMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title, 232, 240); inventoryLabelX = 35; inventoryLabelY = 145;
	}

	@Override protected void init() {
		super.init();
		// The click is sent as button id 0 on this menu's container; the label and visibility are
		// updated every frame in extractBackground.
		toggle = addRenderableWidget(Button.builder(Component.literal("Stop compression"), b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0)).bounds(leftPos + 71, topPos + 119, 140, 20).build());
	}

	/**
	 * Divides by 1,000 and prints with grouping and three decimals under Locale.ROOT, so 1234567
	 * prints as 1,234.567.
	 */
	private static String energy(int value) { return String.format(Locale.ROOT, "%,.3f", value / 1_000.0); }

	@Override public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
		var s = MachineScreenStyle.ENERGETIC;
		MachineScreenStyle.panel(g, leftPos, topPos, imageWidth, imageHeight, s);
		// Frames are drawn only for active slots, so slots a kind disables get no frame.
		MachineScreenStyle.slots(g, leftPos, topPos, menu.slots.stream().filter(slot -> slot.isActive()).toList(), s);
		// Visibility and label are set every frame because they follow menu values that can change
		// while the screen is open.
		toggle.visible = menu.kind() == SolarBlock.Kind.COMPRESSOR;
		toggle.setMessage(Component.literal(menu.value(5) == 1 ? "Stop compression" : "Start compression"));
		int x = leftPos + 17, y = topPos + 20;
		// Each kind yields its own lines, and any value passed through energy is shown divided by
		// 1,000.
		String[] lines = switch (menu.kind()) {
			case COMPRESSOR -> new String[] {
				"           Insert a Solar Shield",
				"           Sun power: " + menu.value(1), "",
				"           Power Crystal (optional)", "           Speed: " + menu.value(14) + "×",
				"Lava: " + energy(menu.value(2)) + " / 16 buckets",
				"Boost costs " + SolarContent.setting("compression_boost_xp_per_bucket", 1, 0, 1_000) + " XP / bucket"
			};
			case SHIELD -> new String[] {
				"Sun power: " + menu.value(1),
				menu.value(6) == 1 ? "Solar farm formed" : "Shield closed · farm incomplete",
				"Receivers: " + menu.value(15) + " · Faces: " + menu.value(7),
				"Redstone release: " + menu.value(8) + " / 15",
				"Released: " + energy(menu.value(12)) + " energy/t",
				"Absorbed: " + energy(menu.value(9)) + " energy/t",
				"Heat: " + menu.value(10) + "% · Shield: " + menu.value(11) + "%",
				menu.value(18) == 1 ? "Dormant: add soup at controller"
					: menu.value(19) == 1 ? "STARVING: sun is shrinking"
					: "Soup reserve: " + menu.value(16)
			};
			case SUN -> new String[] {
				"Unshielded sun power: " + menu.value(1),
				"Nearby fires increase with power.",
				"Critical at power " + SolarContent.setting("critical_power", 64, 1, 100_000),
				"Use an empty shield to capture."
			};
			// The last line takes the first state that matches, in this order: release closed,
			// dormant, starving, then the estimate. The estimate is soup × 1,000 / rate with a
			// guard against a zero rate, so 500 soup at rate 250 gives 2,000 seconds.
			case CONTROL -> new String[] {
				menu.value(6) == 1 ? "Solar farm formed" : "Farm incomplete / no sun",
				"Power: " + menu.value(1) + " · Receivers: " + menu.value(15),
				"Redstone release: " + menu.value(8) + " / 15",
				"Released: " + energy(menu.value(12)) + " energy/t",
				"Absorbed: " + energy(menu.value(9)) + " energy/t",
				"Heat: " + menu.value(10) + "% · Shield: " + menu.value(11) + "%",
				"Soup: " + menu.value(16) + " / rate " + String.format(Locale.ROOT, "%.2f", menu.value(17) / 1_000.0) + "/s",
				menu.value(8) == 0 ? "Dormant: release closed"
					: menu.value(18) == 1 ? "Dormant: add soup to restart"
					: menu.value(19) == 1 ? "STARVING: sun is shrinking"
					: "Food lasts ~" + (menu.value(17) == 0 ? 0L : menu.value(16) * 1_000L / menu.value(17)) + " seconds"
			};
			case BATTERY -> new String[] {
				"Stored electricity", energy(menu.value(3)) + " / " + energy(menu.value(4)), "energy units",
				"Extract using transport pipes."
			};
			// Any other kind shows stored electricity and its absorption cap.
			default -> new String[] {
				"Stored electricity", energy(menu.value(3)) + " / " + energy(menu.value(4)), "energy units",
				menu.kind() == SolarBlock.Kind.BATTERY ? "Extract using transport pipes." : "Connect a battery or extractor.",
				"Absorption cap: " + energy(menu.value(13)) + "/t"
			};
		};
		for (var line : lines) {
			// Only the Heat line turns red, and only once heat reaches 75.
			g.text(font, Component.literal(line), x, y, line.startsWith("Heat:") && menu.value(10) >= 75 ? 0xFF982F24 : 0xFF252032, false);
			y += 12;
		}
		if (menu.kind() == SolarBlock.Kind.SHIELD || menu.kind() == SolarBlock.Kind.CONTROL) {
			int heat = menu.value(10); g.fill(leftPos + 17, topPos + 132, leftPos + 215, topPos + 136, 0xFF352A3D);
			// Bar length scales the 198-pixel track by the heat percent, so heat 50 fills 99
			// pixels; its colour switches at 75, the same as the text.
			g.fill(leftPos + 17, topPos + 132, leftPos + 17 + 198 * heat / 100, topPos + 136, heat >= 75 ? 0xFFFF574B : 0xFFFFB950);
		}
	}
}
