/*
 * Client key binding, Z by default, that asks the server to switch the flight mode of tiered wings
 * worn in the chest slot, and names the bound key in those wings' tooltips.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixravo.item.InfusedFlight;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import org.lwjgl.glfw.GLFW;

final class ElytraFlightKey {
	private ElytraFlightKey() {
	}

	static void register() {
		final KeyMapping.Category category = KeyMapping.Category.register(
				IxraVo.id("flight"));
		final KeyMapping key = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.experience_works.flight.toggle_mode", InputConstants.Type.KEYBOARD,
				GLFW.GLFW_KEY_Z, category));
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The loop drains every queued press each tick, so presses made while a screen is open
			// or without tiered wings are dropped, not replayed later.
			while (key.consumeClick()) {
				// canSend checks that the server accepts the toggle payload before anything is
				// sent.
				if (client.player != null && client.gui.screen() == null
						&& InfusedFlight.isTieredWings(client.player.getItemBySlot(
						EquipmentSlot.CHEST))
						&& ClientPlayNetworking.canSend(InfusedFlight.ToggleMode.TYPE))
					ClientPlayNetworking.send(InfusedFlight.ToggleMode.INSTANCE);
			}
		});
		ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> {
			if (InfusedFlight.isTieredWings(stack))
				lines.add(Component.translatable("tooltip.experience_works.flight.toggle_mode",
						key.getTranslatedKeyMessage()));
		});
	}
}
