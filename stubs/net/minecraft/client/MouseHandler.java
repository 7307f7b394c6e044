// Stand-in for Minecraft's MouseHandler: the cursor position, scaled to the GUI; scrolls go to the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public class MouseHandler {
    private final Minecraft minecraft;
    /**
     * Nothing here ever updates xpos or ypos, so the scaled positions stay 0, unlike Minecraft,
     * which tracks the cursor.
     */
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double getScaledXPos(Window window) {
        return xpos * window.getGuiScaledWidth() / window.getWidth();
    }

    public double getScaledYPos(Window window) {
        return ypos * window.getGuiScaledHeight() / window.getHeight();
    }

    private void onScroll(long window, double horizontal, double vertical) {
        var screen = minecraft.gui.screen();
        if (screen != null) {
            Window w = minecraft.getWindow();
            screen.mouseScrolled(getScaledXPos(w), getScaledYPos(w), horizontal, vertical);
        }
    }
}
