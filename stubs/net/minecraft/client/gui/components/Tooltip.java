// Stand-in for Minecraft's Tooltip: the text (and optional image) a widget shows on hover.
package net.minecraft.client.gui.components;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record Tooltip(Component message, Optional<TooltipComponent> image, Identifier style) {
    public static Tooltip create(Component message) {
        return new Tooltip(message, Optional.empty(), null);
    }

    public static Tooltip create(Component message, Optional<TooltipComponent> image, Identifier style) {
        return new Tooltip(message, image, style);
    }
}
