// Stand-in for Minecraft's Hud: whether the HUD is hidden; vanilla HUD parts draw nothing here.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class Hud {
    private final Minecraft minecraft;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isHidden() {
        return minecraft.options.hideGui;
    }

    private void extractHearts(GuiGraphicsExtractor graphics, Player player, int x, int y, int spacing,
            int regen, float max, int health, int displayed, int absorption, boolean blink) {
    }
}
