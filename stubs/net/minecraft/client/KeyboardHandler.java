// Stand-in for Minecraft's KeyboardHandler: a key press goes to the open screen, or else to the key mappings bound to that key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Host side: a key event as the window reports it; action 1 presses, 2 repeats, 0 releases. */
    public void keyPress(int action, KeyEvent event) {
        // In Minecraft the key press also handles hotkeys such as F1 toggling hideGui; here keys
        // only reach the open screen or the matching mappings.
        InputConstants.setKeyDown(event.key(), action != 0);
        if (action != 0 && minecraft.gui.screen() != null) {
            minecraft.gui.screen().keyPressed(event);
            return;
        }
        for (KeyMapping mapping : minecraft.options.keyMappings) if (mapping.matches(event)) mapping.setDown(action != 0);
    }
}
