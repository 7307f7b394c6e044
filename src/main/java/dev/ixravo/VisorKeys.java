/*
 * Client keys G and N for the visor's mining torch and night vision; each press becomes a Toggle
 * payload, and the server decides whether the worn visor allows it.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

final class VisorKeys {
    private VisorKeys() {
    }

    static void register() {
        KeyMapping.Category category = KeyMapping.Category.register(IxraVo.id("visor"));
        KeyMapping torch = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.visor.mining_torch", InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_G, category));
        KeyMapping nightVision = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.visor.night_vision", InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_N, category));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Presses are only consumed in play with no screen open and a server that accepts
            // Toggle; each pending press sends its own toggle.
            if (client.player == null || client.gui.screen() != null
                    || !ClientPlayNetworking.canSend(VisorAbilities.Toggle.TYPE)) return;
            while (torch.consumeClick()) ClientPlayNetworking.send(new VisorAbilities.Toggle(false));
            while (nightVision.consumeClick()) ClientPlayNetworking.send(new VisorAbilities.Toggle(true));
        });
    }
}
