/*
 * Container screen that puts a recipe browser across the top of the window and the menu's
 * inventory panel below it. Mouse events are routed to one or the other by their vertical
 * position. Picking an item in the browser sends an inventory button click encoding the item's
 * registry id and a full flag. The panel height comes from the lowest slot, and init recomputes
 * both regions on each resize while keeping one browser instance.
 */
package dev.ixravo;

import dev.ixravo.item.CheatedDaldaLorMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class CheatedDaldaLorScreen extends AbstractContainerScreen<CheatedDaldaLorMenu> {
    private RecipeBrowserScreen browser;
    private int browserHeight;

    CheatedDaldaLorScreen(CheatedDaldaLorMenu menu, Inventory inv, Component title) {
        // The height is the lowest slot's top plus 16 for the slot and 8 of margin, or 118 when
        // there are no slots.
        super(menu, inv, title, 176, menu.slots.stream().mapToInt(slot -> slot.y + 16 + 8).max().orElse(118));
        inventoryLabelX = 8;
        inventoryLabelY = 6;
    }

    @Override
    protected void init() {
        super.init();
        // The browser gets all the space above the panel less 12 pixels, at least 1. For example,
        // window height 400 and panel 118 give browserHeight 270 and topPos 276.
        browserHeight = Math.max(1, height - imageHeight - 12);
        topPos = browserHeight + 6;
        leftPos = (width - imageWidth) / 2;
        // The browser is built once, so later init calls caused by resizing only lay it out again.
        if (browser == null) {
            browser = new RecipeBrowserScreen(this).cheated((stack, full) ->
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, BuiltInRegistries.ITEM.getId(stack.getItem()) * 2 + (full ? 1 : 0)));
        }
        browser.init(width, browserHeight);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, "Inventory", 8, 6, 0xff252032, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, MachineScreenStyle.ENERGETIC);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, MachineScreenStyle.ENERGETIC);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The browser is drawn first, so the panel and the tooltip layer above it.
        browser.extractRenderState(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        extractTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.y() < browserHeight) return browser.mouseClicked(event, doubleClick);
        // A click in the panel area takes focus away from the browser's search field before normal
        // slot handling.
        browser.blurSearch();
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return event.y() < browserHeight ? browser.mouseReleased(event) : super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double x, double y) {
        return event.y() < browserHeight ? browser.mouseDragged(event, x, y) : super.mouseDragged(event, x, y);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        return y < browserHeight ? browser.mouseScrolled(x, y, horizontal, vertical)
                : super.mouseScrolled(x, y, horizontal, vertical);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Escape gets default handling; every other key goes to the browser, so typing
        // letters in the search never closes the screen.
        if (event.isEscape()) return super.keyPressed(event);
        return browser.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return browser.charTyped(event);
    }

    @Override
    public void containerTick() {
        // Only the browser ticks here; the default container tick is not run.
        browser.tick();
    }

    @Override
    public void removed() {
        // browser is checked for null because removed may run before init has created it.
        if (browser != null) browser.removed();
        super.removed();
    }
}
