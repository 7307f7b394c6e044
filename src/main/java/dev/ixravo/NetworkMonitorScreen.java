/*
 * Container screen that shows a NetworkReport as scrollable text with two tabs, electricity and
 * XP. Reports arrive through receive and are kept only when they belong to this screen's menu;
 * until then a single placeholder line is shown. lines() re-wraps the chosen list to the panel
 * width on every call, and the background draw, the down button and scrolling all clamp offset
 * against that result.
 */
package dev.ixravo;

import dev.ixravo.network.NetworkMonitorMenu;
import dev.ixravo.network.NetworkReport;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class NetworkMonitorScreen extends AbstractContainerScreen<NetworkMonitorMenu> {
    /**
     * Nominal panel size, shrunk in init to leave a 6-pixel margin per side on small windows.
     */
    private int panelWidth = 380;
    private int panelHeight = 238;
    private NetworkReport report;
    private boolean xp;
    /**
     * Index of the first visible wrapped line; reset to 0 when the tab changes.
     */
    private int offset;

    NetworkMonitorScreen(NetworkMonitorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 380, 238);
    }

    @Override
    protected void init() {
        super.init();
        // In a window 300 wide the panel becomes 288 wide and leftPos becomes 6.
        panelWidth = Math.min(380, width - 12);
        panelHeight = Math.min(238, height - 12);
        leftPos = (width - panelWidth) / 2;
        topPos = (height - panelHeight) / 2;
        addRenderableWidget(Button.builder(Component.literal("Electricity"), b -> {
            xp = false; offset = 0;
        }).bounds(leftPos + 10, topPos + 25, 114, 20).build());
        addRenderableWidget(Button.builder(Component.literal("XP"), b -> {
            xp = true; offset = 0;
        }).bounds(leftPos + 130, topPos + 25, 90, 20).build());
        addRenderableWidget(Button.builder(Component.literal("↑"), b -> offset = Math.max(0, offset - 1))
                .bounds(leftPos + panelWidth - 34, topPos + 52, 22, 18).build());
        // Stops at the last full page: with 20 wrapped lines and 13 visible rows, offset never
        // passes 7.
        addRenderableWidget(Button.builder(Component.literal("↓"), b -> offset = Math.min(
                        Math.max(0, lines().size() - visibleRows()), offset + 1))
                .bounds(leftPos + panelWidth - 34, topPos + panelHeight - 34, 22, 18).build());
    }

    void receive(NetworkReport value) {
        // A report whose menuId differs from this menu's containerId is dropped.
        if (value.menuId() == menu.containerId) report = value;
    }

    /**
     * Rows are 12 pixels high below 80 pixels of header and footer; a 238-high panel shows 13
     * rows, and at least 1 is always shown.
     */
    private int visibleRows() { return Math.max(1, (panelHeight - 80) / 12); }

    private List<String> lines() {
        List<String> raw = report == null ? List.of("Inspecting loaded network…") :
                (xp ? report.xp() : report.electricity());
        ArrayList<String> wrapped = new ArrayList<>();
        for (String text : raw) {
            // Break at the last space that fits, else hard-cut; continuation lines are indented.
            while (font.width(text) > panelWidth - 52) {
                // lastIndexOf searches backward from the length of the prefix that fits, so this
                // finds the last space that fits.
                int split = text.lastIndexOf(' ', Math.min(text.length() - 1,
                        font.plainSubstrByWidth(text, panelWidth - 52).length()));
                // Falls back to a hard cut when there is no space or only the indentation before
                // it; the minimum of 1 makes sure the loop always consumes at least one character.
                if (split <= 0 || text.substring(0, split).isBlank())
                    split = Math.max(1, font.plainSubstrByWidth(text, panelWidth - 52).length());
                wrapped.add(text.substring(0, split));
                // The remainder loses its leading spaces so the break space is not carried, then
                // gets a two-space indent.
                text = "  " + text.substring(split).stripLeading();
            }
            wrapped.add(text);
        }
        return wrapped;
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, "Network Monitor · " + (xp ? "XP" : "Electricity"), 8, 8, 0xFF252032, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float tick) {
        MachineScreenStyle.panel(g, leftPos, topPos, panelWidth, panelHeight, MachineScreenStyle.ENERGETIC);
        var lines = lines();
        // Clamped here too because a new report or tab switch can shorten the list below the
        // current offset.
        offset = Math.min(offset, Math.max(0, lines.size() - visibleRows()));
        for (int n = offset; n < Math.min(lines.size(), offset + visibleRows()); n++)
            g.text(font, font.plainSubstrByWidth(lines.get(n), 328), leftPos + 10,
                    topPos + 55 + (n - offset) * 12, 0xFF252032, false);
        g.text(font, "Loaded targets only · live inspection", leftPos + 10, topPos + panelHeight - 18,
                0xFF252032, false);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // One line per scroll notch: negative deltaY scrolls down, and any other value, including
        // zero, scrolls up; returning true consumes the event.
        offset = Math.clamp(offset + (deltaY < 0 ? 1 : -1), 0,
                Math.max(0, lines().size() - visibleRows()));
        return true;
    }
}
