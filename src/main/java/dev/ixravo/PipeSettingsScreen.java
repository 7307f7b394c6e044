/*
 * Client screen for a pipe's settings. init lays out buttons stored by integer id, and each click
 * sends that id to the server through handleInventoryButtonClick, or id plus 100 when a cycle
 * button steps backwards. update runs after init and on every container tick, and reads the synced
 * menu values to relabel each button and to show, hide or enable it by tier and pipe kind. While
 * the template page is visible, the first nine slots are drawn as ghost items with the menu's
 * quantities. The background palette also follows the tier.
 */
package dev.ixravo;

import dev.ixravo.logistics.PipeSettingsMenu;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

final class PipeSettingsScreen extends AbstractContainerScreen<PipeSettingsMenu> {
    private static final String KEY = "container.experience_works.pipe.";
    /**
     * Keys are the ids sent to the server. update reads ids 0, 1, 2, 5, 6, 8 and 10 directly, and
     * reads 3 or 4 under the same menu.extractor() test that init uses to create one of them.
     */
    private final Map<Integer, Button> controls = new HashMap<>();

    PipeSettingsScreen(PipeSettingsMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 248, 238);
        inventoryLabelX = 43;
        inventoryLabelY = 145;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again whenever the screen is rebuilt, so clearing first keeps the map from
        // holding buttons from the previous layout.
        controls.clear();
        cycle(0, 10, 24, 112); cycle(1, 126, 24, 112);
        // Ids 3 and 4 share one position: extractors get the distribution control (3), and every
        // other pipe gets the delivery control (4).
        cycle(2, 10, 45, 112); cycle(menu.extractor() ? 3 : 4, 126, 45, 112);
        cycle(5, 10, 66, 112);
        action(8, 126, 66, 112, "remove_filter");
        // The minus button sends 107, which is the same id a backwards step of button 7 would
        // send.
        cycle(6, 67, 121, 114); action(107, 26, 121, 37, "minus64"); action(7, 185, 121, 37, "plus64");
        action(10, 10, 86, 228, "craft_missing");
        controls.get(10).setHeight(16);
        // From tier 4 the quantity row moves down to topPos + 127 and shrinks to 14 pixels,
        // matching the lower selection bar drawn in extractBackground.
        if (menu.tier() >= 4)
            for (int id : new int[]{6, 7, 107}) { controls.get(id).setY(topPos + 127); controls.get(id).setHeight(14); }
        update();
    }

    /**
     * The click is dropped when there is no game mode.
     */
    private void send(int id) { if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id); }
    /**
     * For example, stepping button 2 backwards sends 102, and stepping it forwards sends 2.
     */
    private void cycle(int id, int x, int y, int width) {
        // Cycling backwards sends the button id offset by 100.
        controls.put(id, addRenderableWidget(new CycleButton(leftPos + x, topPos + y, width, 18, direction -> send(id + (direction < 0 ? 100 : 0)))));
    }
    private void action(int id, int x, int y, int width, String text) {
        controls.put(id, addRenderableWidget(Button.builder(Component.translatable(KEY + text), button -> send(id)).bounds(leftPos + x, topPos + y, width, 18).build()));
    }
    private void show(int id, boolean visible) {
        // A missing id does nothing. Otherwise active and visible are set together, so a hidden
        // button can't be clicked.
        Button button = controls.get(id); if (button != null) button.active = button.visible = visible;
    }

    private void update() {
        // Craft-missing appears only from tier 4, and never on connectors or extractors.
        show(10, menu.tier() >= 4 && !menu.connector() && !menu.extractor());
        // A value of 0 shows OFF, and any other value shows ON.
        controls.get(10).setMessage(Component.literal(menu.value(18) == 0 ? "Craft missing supplies: OFF" : "Craft missing supplies: ON"));
        boolean advanced = menu.tier() >= 2, top = menu.tier() >= 3;
        // The numeric setting picks the translation key, so a redstone value of 2 looks up the key
        // ending in "redstone.2".
        controls.get(0).setMessage(Component.translatable(KEY + "redstone." + menu.value(0)));
        controls.get(1).setMessage(Component.translatable(KEY + "match." + menu.value(3)));
        controls.get(2).setMessage(Component.translatable(KEY + "priority", menu.value(1)));
        // Match is hidden below tier 2 and on connectors. Priority is hidden below tier 2 and on
        // wireless links.
        show(1, advanced && !menu.connector()); show(2, advanced && !menu.wirelessLink());
        if (menu.extractor()) { show(3, advanced); controls.get(3).setMessage(Component.translatable(KEY + "distribution." + menu.value(2))); }
        else { show(4, top && !menu.connector()); controls.get(4).setMessage(Component.translatable(KEY + "delivery." + menu.value(5))); }
        // Overflow shows only from tier 3, on pipes that are neither extractors nor connectors.
        show(5, top && !menu.extractor() && !menu.connector()); controls.get(5).setMessage(Component.translatable(KEY + "overflow." + menu.value(4)));
        show(8, !menu.connector());
        // This runs after show(8), because show sets active equal to visible; the remove-filter
        // button is clickable only when value 7 is non-zero.
        controls.get(8).active = menu.value(7) != 0;
        controls.get(8).setTooltip(Tooltip.create(Component.translatable(KEY + "filter_hint")));
        boolean page = menu.templatesVisible(); for (int id : new int[]{6, 7, 107}) show(id, page);
        // The selected index is shown 1-based, so selection 0 reads as 1, next to the quantity in
        // value 8.
        controls.get(6).setMessage(Component.translatable(KEY + "quantity", menu.selected() + 1, menu.value(8)));
        controls.get(6).setTooltip(Tooltip.create(Component.translatable(KEY + "quantity_hint")));
        controls.get(0).setTooltip(Tooltip.create(Component.translatable(KEY + "redstone_hint")));
        controls.get(1).setTooltip(Tooltip.create(Component.translatable(KEY + "match_hint")));
        controls.get(2).setTooltip(Tooltip.create(Component.translatable(KEY + "priority_hint")));
        // Only non-extractors have button 4.
        if (!menu.extractor()) controls.get(4).setTooltip(Tooltip.create(Component.translatable(KEY + "delivery_hint")));
    }

    /**
     * Re-running update every tick keeps labels and visibility in step with values the server
     * syncs.
     */
    @Override protected void containerTick() { super.containerTick(); update(); }

    @Override
    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int x, int y) {
        // Template slots show the menu's configured quantity as the count text instead of the
        // stack's own count, and use fakeItem for the item itself.
        if (menu.templatesVisible() && slot.index < 9 && !slot.getItem().isEmpty()) {
            graphics.fakeItem(slot.getItem(), slot.x, slot.y);
            graphics.itemDecorations(font, slot.getItem(), slot.x, slot.y, String.valueOf(menu.quantity(slot.index)));
        } else super.extractSlot(graphics, slot, x, y);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.Palette palette = menu.tier() >= 4 ? MachineScreenStyle.ENDERIC : menu.tier() >= 3 ? MachineScreenStyle.EMBLAZONED : menu.tier() >= 2 ? MachineScreenStyle.ENERGETIC : MachineScreenStyle.INFUSED;
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        // Without the template page, one hint line is chosen in this order: wireless link, then
        // connector, then tier 1, then extractor, and finally depositor.
        if (menu.templatesVisible()) {
            // The template heading appears only below tier 4: a delivery value of 2 selects the
            // batch text, and any other value selects the stock text.
            if (menu.tier() < 4) graphics.text(font, Component.translatable(KEY + (menu.value(5) == 2 ? "batch_templates" : "stock_templates")), leftPos + 43, topPos + 90, 0xFF252032, false);
            // Each slot is 18 pixels wide, so selection 2 puts the marker at leftPos + 78.
            int selectedX = leftPos + 42 + 18 * menu.selected();
            // A 2-pixel accent bar under the selected template slot. It sits at y 125 from tier 4
            // and at y 118 below that.
            graphics.fill(selectedX, topPos + (menu.tier() >= 4 ? 125 : 118), selectedX + 18, topPos + (menu.tier() >= 4 ? 127 : 120), palette.accent());
        } else graphics.text(font, menu.wirelessLink() ? Component.literal("One-way item / fluid / energy link") : menu.connector() ? Component.literal("Joins connected crafting storage") :
                Component.translatable(KEY + (menu.tier() == 1 ? "infused_hint" : menu.extractor() ? "extractor_hint" : "depositor_hint")), leftPos + 12, topPos + 104, 0xFF252032, false);
    }
}
