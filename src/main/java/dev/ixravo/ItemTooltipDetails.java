/*
 * Shortens item tooltips unless either Shift key is held, by rewriting the arguments of an
 * intercepted call through a Mixin Args object. Index 1 holds the line list, and index 2 holds the
 * optional image component.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixravo.item.BagControls;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

public final class ItemTooltipDetails {
    private ItemTooltipDetails() {
    }

    public static void collapse(Args args) {
        if (InputConstants.isKeyDown(InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(InputConstants.KEY_RSHIFT)) return;
        @SuppressWarnings("unchecked")
        List<Component> lines = (List<Component>) args.get(1);
        @SuppressWarnings("unchecked")
        Optional<TooltipComponent> image = (Optional<TooltipComponent>) args.get(2);
        // A bag preview keeps its image, and only the first (name) line is kept.
        if (image.orElse(null) instanceof BagControls.Preview) {
            if (!lines.isEmpty()) args.set(1, List.of(lines.getFirst()));
            return;
        }
        // There is nothing to hide when there is no image and at most one line.
        if (image.isEmpty() && lines.size() <= 1) return;
        args.set(2, Optional.empty());
        // If lines is empty the image is still removed, but the lines are left as they are.
        if (!lines.isEmpty()) args.set(1, List.of(
                lines.getFirst(),
                Component.translatable("tooltip.experience_works.hold_shift").withStyle(ChatFormatting.DARK_GRAY)));
    }
}
