/*
 * Draws translucent ghost previews of a recipe on a recipe-book menu. The result goes in an empty
 * crafting result slot, and each ingredient goes over the input slot it would fill, centered in
 * the input grid and tinted by transfer status. Other menus are treated as a single 1x1 input at
 * slot 0.
 */
package dev.ixravo;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

final class DaldaLorGhosts {
    static void draw(GuiGraphicsExtractor g, RecipeBookMenu menu, RecipeDisplay display,
                     RecipeTransferPayload.Status status, MachineScreenStyle.Palette palette) {
        Minecraft client = Minecraft.getInstance();
        if (!(client.gui.screen() instanceof AbstractContainerScreen<?> host)) return;
        int left = 0;
        int top = 0;
        ContextMap context = SlotDisplayContext.fromLevel(client.level);
        RecipePreview.Layout layout = RecipePreview.layout(display, context);
        if (layout == null) return;
        List<Slot> inputs = menu instanceof AbstractCraftingMenu crafting
                ? crafting.getInputGridSlots() : List.of(menu.getSlot(0));
        int width = menu instanceof AbstractCraftingMenu crafting ? crafting.getGridWidth() : 1;
        int height = menu instanceof AbstractCraftingMenu crafting ? crafting.getGridHeight() : 1;
        if (display instanceof ShapelessCraftingRecipeDisplay shapeless) {
            // Shapeless ingredients are packed into as many columns as the grid allows and then
            // wrap, so 5 ingredients in a 3-wide grid give 3 columns and (5 + 2) / 3 = 2 rows.
            int cols = Math.min(width, Math.max(1, shapeless.ingredients().size()));
            layout = new RecipePreview.Layout(cols, Math.max(1, (shapeless.ingredients().size() + cols - 1) / cols), shapeless.ingredients());
        }
        // A recipe larger than the input grid gets no preview at all, not even the result.
        if (layout.columns() > width || layout.rows() > height) return;
        if (menu instanceof AbstractCraftingMenu crafting
                && crafting.getResultSlot().getItem().isEmpty()) {
            Slot slot = crafting.getResultSlot();
            int x = left + slot.x;
            int y = top + slot.y;
            ItemStack result = display.result().resolveForFirstStack(context);
            g.item(result, x, y);
            g.itemDecorations(client.font, result, x, y);
        }
        // Integer division centers the recipe and rounds toward the top-left: in a 3-wide grid, a
        // 1-column recipe gets dx = 1 and a 2-column recipe gets dx = 0.
        int dx = (width - layout.columns()) / 2;
        int dy = (height - layout.rows()) / 2;
        for (int i = 0; i < layout.ingredients().size(); i++) {
            // The layout stores ingredients row by row, and this maps ingredient i to a row-major
            // input slot index. With 2 columns, width 3 and no offset, ingredient 3 lands at 1 * 3
            // + 1 = 4.
            int index = (i / layout.columns() + dy) * width + i % layout.columns() + dx;
            // The index only grows with i, so once it passes the slot list no later ingredient can
            // fit.
            if (index >= inputs.size()) break;
            ItemStack stack = layout.ingredients().get(i).resolveForFirstStack(context);
            if (stack.isEmpty()) continue;
            Slot slot = inputs.get(index);
            int x = left + slot.x;
            int y = top + slot.y;
            // Without a status every slot gets one fill. Otherwise bit i of the missing mask
            // separates present ingredients from missing ones, and bit i of the craftable mask
            // splits the missing ones in two.
            int color = status == null ? 0x55555555
                    : (status.missingMask() & (1 << i)) == 0 ? 0x5533DD66
                    : (status.craftableMask() & (1 << i)) != 0 ? 0xAA9922EE : 0xAADD2222;
            g.fill(x, y, x + 16, y + 16, color);
            // The fill covers every ingredient slot, but the ghost item is drawn only where the
            // slot is empty, so real items stay visible.
            if (slot.getItem().isEmpty()) {
                g.item(stack, x, y);
                g.itemDecorations(client.font, stack, x, y);
            }
        }
    }
}
