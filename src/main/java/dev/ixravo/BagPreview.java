/*
 * Shows a bag's contents as a tooltip grid and lets the mouse wheel change which stored item is
 * selected. register makes every BagControls.Preview tooltip draw through this record. The grid
 * holds up to 24 items in a 6-by-4 layout, highlights the selected item and prints a "selected /
 * total" counter below it. scroll changes the selection of the bag under the cursor on the local
 * stack, then sends a BagSelectionPayload so the server can check it and apply it.
 */
package dev.ixravo;

import dev.ixravo.item.BagControls;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public record BagPreview(BagControls.Preview contents) implements ClientTooltipComponent {
    public static void register() {
        ClientTooltipComponentCallback.EVENT.register(c -> c instanceof BagControls.Preview p ? new BagPreview(p) : null);
    }

    @Override
    public int getWidth(Font font) {
        // Up to six 20-pixel columns, so 3 items give 60 pixels and any count from 6 up gives 120.
        return Math.min(6, contents.items().size()) * 20;
    }

    @Override
    public int getHeight(Font font) {
        // Rows are rounded up with (n + 5) / 6 and capped at four, and 14 pixels are added for the
        // counter line. For example, 10 items give 2 rows and a height of 54, and 30 items give 4
        // rows and a height of 94.
        return Math.min(4, (contents.items().size() + 5) / 6) * 20 + 14;
    }

    @Override
    public boolean showTooltipWithItemInHand() {
        return true;
    }

    @Override
    public void extractImage(
            Font font,
            int x,
            int y,
            int width,
            int height,
            GuiGraphicsExtractor graphics
    ) {
        // The grid shows 24 items per page, chosen by the page that holds the selection. A
        // selection of 30 gives start 24, so items 24 to 47 are drawn, or fewer if the bag holds
        // fewer.
        int start = contents.selected() < 24 ? 0 : (contents.selected() / 24) * 24;

        for (int i = start; i < Math.min(start + 24, contents.items().size()); i++) {
            // Position inside the current page. Cell 7 falls in column 1 of row 1, which is 20
            // pixels right and 20 pixels down.
            int sx = x + (i - start) % 6 * 20;
            int sy = y + (i - start) / 6 * 20;
            graphics.fill(sx, sy, sx + 19, sy + 19, i == contents.selected() ? 0xFF9473C6 : 0xFF333333);
            graphics.item(contents.items().get(i), sx + 2, sy + 2);
            graphics.itemDecorations(font, contents.items().get(i), sx + 2, sy + 2);
        }

        graphics.text(
                font,
                (contents.selected() + 1) + " / " + contents.items().size(),
                x,
                y + getHeight(font) - 12,
                0xFFDDDDDD,
                false
        );
    }

    public static boolean scroll(double delta) {
        Minecraft client = Minecraft.getInstance();
        // Every false return leaves the bag and the network untouched.
        if (delta == 0.0D || client.player == null || !(client.gui.screen() instanceof AbstractContainerScreen<?> screen)) {
            return false;
        }

        // Scrolling is refused while an item is on the cursor, or when the server has no receiver
        // for the payload.
        if (!screen.getMenu().getCarried().isEmpty() || !ClientPlayNetworking.canSend(BagSelectionPayload.TYPE)) {
            return false;
        }

        if (screen instanceof CreativeModeInventoryScreen) {
            return false;
        }

        // The cast assumes the container screen also implements InventoryHoverAccess. Otherwise it
        // throws ClassCastException.
        Slot slot = ((InventoryHoverAccess) screen).ixravo$hoveredSlot(
                client.mouseHandler.getScaledXPos(client.getWindow()),
                client.mouseHandler.getScaledYPos(client.getWindow())
        );
        if (slot == null || !slot.allowModification(client.player) || !BagControls.isBag(slot.getItem())) {
            return false;
        }

        ItemStack bag = slot.getItem();
        int count = BagControls.contents(bag).size();
        // An empty bag or a bag with one item has nothing to cycle through.
        if (count <= 1) {
            return false;
        }

        // A positive delta steps back and a negative delta steps forward, wrapping with floorMod.
        // For example, selection 0 of 5 scrolled up becomes 4.
        int selected = Math.floorMod(BagControls.selected(bag) + (delta > 0.0D ? -1 : 1), count);
        // The local stack is updated first so the tooltip changes at once. The server repeats its
        // own bounds checks on the sent index.
        BagControls.select(bag, selected);
        ClientPlayNetworking.send(new BagSelectionPayload(screen.getMenu().containerId, slot.index, selected));
        return true;
    }
}
