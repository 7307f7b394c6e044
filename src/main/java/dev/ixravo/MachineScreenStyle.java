/*
 * Shared drawing helpers for machine screens: panels, slot frames, fill meters and centred text,
 * all built from filled rectangles. Panels and slots first check GuiThemes.vanilla(). When it is
 * on, they draw flat grey vanilla-style boxes; otherwise they draw rounded shapes coloured by a
 * Palette. The Palette accessors also return greys when the vanilla theme is on, so the meter and
 * any caller using palette colours follow the theme too.
 */
package dev.ixravo;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

final class MachineScreenStyle {
    static final int INK = 0xFF252032;
    static final Palette INFUSED = new Palette(0xFF303D31, 0xFFEAF0DE, 0xFFE2BE4B, 0xFF87977D, 0xFFCBD6B8);
    static final Palette ENERGETIC = new Palette(0xFF42334F, 0xFFF0E7F7, 0xFFE2BE4B, 0xFFA38AB1, 0xFFDCC9E9);
    static final Palette EMBLAZONED = new Palette(0xFF4F352F, 0xFFF6E7DA, 0xFFCC704D, 0xFFAC8777, 0xFFE9CDBA);
    static final Palette ENDERIC = new Palette(0xFF30243F, 0xFFE9E2EF, 0xFF62CD85, 0xFF729B91, 0xFFBAD9CD);

    private MachineScreenStyle() {
    }

    static void centeredText(GuiGraphicsExtractor g, Font font, String text, int x, int y, int color) {
        // Subtracts half the width using integer division, so text with an odd width sits half a
        // pixel left of true centre.
        g.text(font, text, x - font.width(text) / 2, y, color, false);
    }

    static void centeredText(GuiGraphicsExtractor g, Font font, Component text, int x, int y, int color) {
        g.text(font, text, x - font.width(text) / 2, y, color, false);
    }

    static void panel(GuiGraphicsExtractor graphics, int left, int top, int width, int height, Palette palette) {
        if (GuiThemes.vanilla()) {
            // Two overlapping rectangles, each one pixel short on a different axis, leave the four
            // corner pixels empty. The white fill and the dark fill offset by 3 then leave a light
            // top-left bevel and a dark bottom-right bevel around the grey face.
            graphics.fill(left + 1, top, left + width - 1, top + height, 0xFF373737);
            graphics.fill(left, top + 1, left + width, top + height - 1, 0xFF373737);
            graphics.fill(left + 1, top + 1, left + width - 1, top + height - 1, 0xFFFFFFFF);
            graphics.fill(left + 3, top + 3, left + width - 1, top + height - 1, 0xFF555555);
            graphics.fill(left + 3, top + 3, left + width - 3, top + height - 3, 0xFFC6C6C6);
            return;
        }
        // The surface is inset 2 pixels inside the frame with a smaller radius so the border looks
        // even. The accent is a one-pixel line along the top edge, inset 9 pixels to clear the
        // corners.
        rounded(graphics, left, top, width, height, 7, palette.frame());
        rounded(graphics, left + 2, top + 2, width - 4, height - 4, 6, palette.surface());
        graphics.fill(left + 9, top + 2, left + width - 9, top + 3, palette.accent());
    }

    static void slots(GuiGraphicsExtractor graphics, int left, int top, Iterable<Slot> slots, Palette palette) {
        for (Slot slot : slots) {
            // Inactive slots get no frame.
            if (!slot.isActive()) continue;
            int x = left + slot.x;
            int y = top + slot.y;
            if (GuiThemes.vanilla()) {
                // A white square, then a dark square one pixel smaller anchored at the top-left,
                // leave white only on the bottom and right edges before the 16 by 16 grey face is
                // drawn.
                graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFFFFFFFF);
                graphics.fill(x - 1, y - 1, x + 16, y + 16, 0xFF373737);
                graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
                continue;
            }
            rounded(graphics, x - 1, y - 1, 18, 18, 3, palette.slotEdge());
            rounded(graphics, x, y, 16, 16, 2, palette.slotFace());
        }
    }

    static void meter(GuiGraphicsExtractor graphics, int x, int y, int width, int current, int capacity, Palette palette) {
        rounded(graphics, x, y, width, 7, 3, palette.slotEdge());
        // Clamping keeps the bar within the meter. For example, 1024 of 2048 at width 180 fills
        // 1024 * 178 / 2048 = 89 pixels.
        int filled = Math.clamp(current, 0, capacity) * (width - 2) / capacity;
        if (filled > 0) rounded(graphics, x + 1, y + 1, filled, 5, 2, palette.accent());
    }

    private static void rounded(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int color) {
        // The radius is capped at half the shorter side so the top and bottom corner rows never
        // overlap.
        int r = Math.min(radius, Math.min(width, height) / 2);
        graphics.fill(x, y + r, x + width, y + height - r, color);
        for (int row = 0; row < r; row++) {
            // Each of the r top and bottom rows is inset to follow a circle. The offset is the
            // distance from the circle's centre to the middle of the row, and the inset is r minus
            // the chord half-width. For r = 3, row 0 gives round(3 - sqrt(9 - 6.25)) = 1, and rows
            // 1 and 2 give 0.
            double offset = r - row - 0.5;
            int inset = (int) Math.round(r - Math.sqrt(r * r - offset * offset));
            graphics.fill(x + inset, y + row, x + width - inset, y + row + 1, color);
            graphics.fill(x + inset, y + height - row - 1, x + width - inset, y + height - row, color);
        }
    }

    /**
     * The stored colours are used only when the vanilla theme is off; otherwise each accessor
     * returns a fixed grey or white.
     */
    record Palette(int frame, int surface, int accent, int slotEdge, int slotFace) {
        public int frame() {
            return GuiThemes.vanilla() ? 0xFF373737 : frame;
        }

        public int surface() {
            return GuiThemes.vanilla() ? 0xFFC6C6C6 : surface;
        }

        public int accent() {
            return GuiThemes.vanilla() ? 0xFFFFFFFF : accent;
        }

        public int slotEdge() {
            return GuiThemes.vanilla() ? 0xFF6A6A6A : slotEdge;
        }

        public int slotFace() {
            return GuiThemes.vanilla() ? 0xFF929292 : slotFace;
        }
    }
}
