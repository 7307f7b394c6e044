/*
 * Draws a vertical liquid gauge: a border, a dark interior, a fill rising from the bottom in the
 * liquid's colour, a highlight strip, three quarter tick marks, and a tooltip while the mouse is
 * over it. Colours come from color, which maps each known liquid to an opaque ARGB value.
 */
package dev.ixravo;

import dev.ixravo.block.TankBlockEntity;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

final class LiquidTankWidget {
    static int color(TankBlockEntity.Liquid liquid) {
        return switch (liquid) {
            case XP -> 0xFF69E526;
            case LAVA -> 0xFFFF7019;
            case MILK -> 0xFFF3EEE0;
            case WATER -> 0xFF397ED2;
            case SOUP -> 0xFFBA68E0;
            // Any liquid without its own case, such as OTHER, gets a dark neutral colour.
            default -> 0xFF253029;
        };
    }

    static void xp(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int height, int amount, int mouseX, int mouseY) {
        draw(graphics, font, x, y, width, height, amount, 16000, TankBlockEntity.Liquid.XP, mouseX, mouseY);
    }

    static void draw(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int height, int amount, int capacity, TankBlockEntity.Liquid liquid, int mouseX, int mouseY) {
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF372D3F);
        graphics.fill(x, y, x + width, y + height, 0xFF111D1B);
        // The interior is height - 2 rows. Any non-zero amount shows at least one row, and the
        // fill is capped at the full interior. The long product avoids int overflow, and Math.max
        // guards a zero capacity. For example, 8000 of 16000 in a 30-high gauge gives 8000 * 28 /
        // 16000 = 14 rows.
        int fill = amount == 0 ? 0 : Math.max(1, Math.min(height - 2, (int) ((long) amount * (height - 2) / Math.max(1, capacity))));
        if (fill > 0) {
            graphics.fill(x + 1, y + height - 1 - fill, x + width - 1, y + height - 1, color(liquid));
            // A one-pixel light line marks the surface of the liquid.
            graphics.fill(x + 2, y + height - 1 - fill, x + width - 2, y + height - fill, 0xFFC2FF93);
        }
        graphics.fill(x + 2, y + 2, x + 3, y + height - 2, 0x558FFFFF);
        // Ticks sit at quarter heights: for height 30 they fall at y + 7, y + 15 and y + 22.
        for (int tick = 1; tick < 4; tick++) graphics.fill(x + width - 4, y + height * tick / 4, x + width - 1, y + height * tick / 4 + 1, 0xAAE3E9DF);
        if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height) {
            // The liquid's name key is its enum name in lower case, shown together with the amount
            // and the capacity.
            graphics.setTooltipForNextFrame(font, Component.translatable("tooltip.experience_works.liquid_tank",
                    Component.translatable("liquid.experience_works." + liquid.name().toLowerCase(Locale.ROOT)),
                    amount, capacity), mouseX, mouseY);
        }
    }
}
