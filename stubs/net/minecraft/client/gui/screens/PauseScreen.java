// Stand-in for Minecraft's PauseScreen: the in-game menu, with no buttons of its own here.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    /**
     * showPauseMenu is ignored here, while in Minecraft it decides whether the pause menu buttons
     * are built at all.
     */
    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable("menu.game"));
    }
}
