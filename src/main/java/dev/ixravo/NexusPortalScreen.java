/*
 * Client screen for choosing a portal destination from the menu's entry list. A search box narrows
 * the entries to a list of matching indices, and five reused row buttons show one page of that
 * list. Action buttons send numbered clicks to the server-side container. filter() rebuilds the
 * match list, and refresh() restyles the rows and enables buttons from the menu's selection;
 * refresh also runs every tick.
 */
package dev.ixravo;

import dev.ixravo.block.NexusPortalMenu;
import dev.ixravo.world.NexusPortalNetworks;

import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

final class NexusPortalScreen extends AbstractContainerScreen<NexusPortalMenu> {
    /**
     * Prefix for translation keys; each use appends a suffix such as "search" or "travel".
     */
    private static final String KEY = "container.experience_works.nexus_portal_orb.";
    private static final int ROWS = 5;
    /**
     * Five row buttons are created once in init and reused for every page; refresh() rewrites
     * their text and visibility.
     */
    private final Button[] rows = new Button[ROWS];
    /**
     * Indices into menu.entries() whose label or detail contains the search term, in entry order;
     * a row shows the entry at filtered.get(page * ROWS + row).
     */
    private List<Integer> filtered = List.of();
    private EditBox search;
    private Button travel;
    private Button remove;
    private Button previous;
    private Button next;
    /**
     * Zero-based page into filtered; refresh() clamps it to the last page when the list shrinks.
     */
    private int page;

    NexusPortalScreen(NexusPortalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 300, 234);
    }

    @Override
    protected void init() {
        super.init();
        // init runs again when the screen is rebuilt, such as on resize, so the old box's text is
        // carried into the new box and the filter is reapplied at the end.
        String previousSearch = search == null ? "" : search.getValue();
        search = addRenderableWidget(new EditBox(font, leftPos + 12, topPos + 24, 276, 18, Component.translatable(KEY + "search")));
        search.setHint(Component.translatable(KEY + "search"));
        search.setMaxLength(64);
        search.setValue(previousSearch);
        // Any edit jumps back to the first page, since the old page number may exceed the new page
        // count.
        search.setResponder(text -> {
            page = 0;
            filter(text);
        });
        for (int row = 0; row < ROWS; row++) {
            int index = row;
            rows[row] = addRenderableWidget(Button.builder(Component.empty(), button -> {
                // The button is only visible while this position is inside filtered, so the lookup
                // stays in range; the value is the entry's index in the full list.
                int destination = filtered.get(page * ROWS + index);
                // Selects the entry on the client at once and also sends its index as the button
                // id, so non-negative ids are entry indices while the action buttons use negative
                // ids.
                menu.selectLocal(destination);
                send(destination);
                refresh();
            }).bounds(leftPos + 12, topPos + 48 + row * 24, 276, 22).build());
        }
        previous = addRenderableWidget(Button.builder(Component.literal("‹"), b -> changePage(-1)).bounds(leftPos + 12, topPos + 206, 20, 20).build());
        next = addRenderableWidget(Button.builder(Component.literal("›"), b -> changePage(1)).bounds(leftPos + 76, topPos + 206, 20, 20).build());
        // The refresh, remove and travel buttons send -2, -3 and -1 to the container.
        addRenderableWidget(Button.builder(Component.translatable(KEY + "refresh"), b -> send(-2)).bounds(leftPos + 102, topPos + 206, 58, 20).build());
        remove = addRenderableWidget(Button.builder(Component.translatable(KEY + "remove"), b -> send(-3)).bounds(leftPos + 166, topPos + 206, 58, 20).build());
        remove.setTooltip(Tooltip.create(Component.translatable(KEY + "remove_hint")));
        travel = addRenderableWidget(Button.builder(Component.translatable(KEY + "travel"), b -> send(-1)).bounds(leftPos + 228, topPos + 206, 60, 20).build());
        // Builds filtered and sets row labels and button states; it must come after every widget
        // exists because refresh() touches them all.
        filter(previousSearch);
    }

    private void filter(String text) {
        // A blank term matches every entry, since every string contains "".
        String term = text.toLowerCase(Locale.ROOT).strip();
        filtered = IntStream.range(0, menu.entries().size()).filter(i -> {
            NexusPortalMenu.Entry e = menu.entries().get(i);
            // Label and detail are joined by a space and lowercased with the root locale, so
            // matching doesn't depend on the player's locale.
            return (e.label(i).getString() + " " + e.detail().getString()).toLowerCase(Locale.ROOT).contains(term);
        }).boxed().toList();
        refresh();
    }

    private int pages() {
        // Ceiling division with a floor of one: 12 matches give (12 + 4) / 5 = 3 pages, and zero
        // matches still count as one page so the counter reads 1 / 1.
        return Math.max(1, (filtered.size() + ROWS - 1) / ROWS);
    }

    private void changePage(int delta) {
        // floorMod wraps both ways: on page 0 of 3, delta -1 gives 2, and on page 2, delta +1
        // gives 0.
        page = Math.floorMod(page + delta, pages());
        refresh();
    }

    private void send(int button) {
        // When gameMode is null the click is dropped silently.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        }
    }

    private void refresh() {
        // Keeps page valid after filtered shrinks; page 2 drops to 0 when only 4 matches remain.
        page = Math.min(page, pages() - 1);
        for (int row = 0; row < ROWS; row++) {
            int visible = page * ROWS + row;
            rows[row].visible = visible < filtered.size();
            if (rows[row].visible) {
                int index = filtered.get(visible);
                NexusPortalMenu.Entry entry = menu.entries().get(index);
                // The label is cut to 250 pixels to fit the 276-wide button. Yellow marks the
                // selected entry, white a placed entry and gray any other.
                MutableComponent label = Component.literal(font.plainSubstrByWidth(entry.label(index).getString(), 250))
                    .withStyle(index == menu.selected() ? ChatFormatting.YELLOW : entry.placed() ? ChatFormatting.WHITE : ChatFormatting.GRAY);
                rows[row].setMessage(label);
                rows[row].setTooltip(Tooltip.create(entry.detail()));
            }
        }
        previous.active = next.active = pages() > 1;
        // Remove needs a selection inside the entry list; Travel also needs the selected entry to
        // be placed.
        remove.active = menu.selected() >= 0 && menu.selected() < menu.entries().size();
        travel.active = menu.selected() >= 0 && menu.selected() < menu.entries().size() && menu.entries().get(menu.selected()).placed();
    }

    @Override public boolean keyPressed(KeyEvent event) {
        // While the search box has focus it consumes keys, so they never reach the container's own
        // key handling. Escape and Tab still pass through.
        if (search.isFocused() && !event.isEscape() && event.key() != GLFW.GLFW_KEY_TAB) {
            search.keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override public void containerTick() {
        super.containerTick();
        // Refreshing every tick makes changes to the menu's selection or entries show in row
        // colours and button states without a click.
        refresh();
    }

    @Override public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Scrolling only counts over the rows, which start at 48 and end at 168 after five rows of
        // 24 pixels. Scrolling down (negative) goes to the next page.
        if (vertical != 0 && x >= leftPos && x < leftPos + imageWidth && y >= topPos + 48 && y < topPos + 168) {
            changePage(vertical < 0 ? 1 : -1);
            return true;
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }

    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, MachineScreenStyle.ENERGETIC);
    }

    @Override protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, 12, 8, 0xFF252032, false);
        // Right-aligned count of all entries against the network limit, not affected by the
        // search.
        String count = menu.entries().size() + " / " + NexusPortalNetworks.LIMIT;
        graphics.text(font, count, imageWidth - 12 - font.width(count), 8, 0xFF252032, false);
        String pagination = (page + 1) + " / " + pages();
        // Centred on x 54, midway between the previous button's right edge (32) and the next
        // button's left edge (76).
        graphics.text(font, pagination, 54 - font.width(pagination) / 2, 212, 0xFF252032, false);
        if (filtered.isEmpty()) {
            graphics.text(font, Component.translatable(KEY + "empty"), 12, 70, 0xFF252032, false);
        }
        // This uses the same range check as Remove, so a stale selection index falls back to the
        // select prompt.
        if (menu.selected() >= 0 && menu.selected() < menu.entries().size()) {
            NexusPortalMenu.Entry entry = menu.entries().get(menu.selected());
            graphics.text(font, font.plainSubstrByWidth(entry.detail().getString(), 276), 12, 183, 0xFF252032, false);
        } else {
            graphics.text(font, Component.translatable(KEY + "select"), 12, 183, 0xFF252032, false);
        }
    }

}
