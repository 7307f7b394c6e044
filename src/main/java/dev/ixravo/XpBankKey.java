/*
 * Binds a key, B by default, in its own category, and at the end of each client tick sends one
 * configure request to the server per queued press.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

final class XpBankKey {
    static void register() {
        KeyMapping.Category category = KeyMapping.Category.register(IxraVo.id("xp"));
        KeyMapping key = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.xp_bank.configure", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_B, category
        ));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Looping until consumeClick is false drains every press queued this tick; presses
            // made with no player or with a screen open are discarded, not deferred.
            while (key.consumeClick()) {
                if (client.player == null || client.gui.screen() != null) continue;
                if (ClientPlayNetworking.canSend(XpBankControls.Configure.TYPE)) ClientPlayNetworking.send(XpBankControls.Configure.INSTANCE);
            }
        });
    }
}
