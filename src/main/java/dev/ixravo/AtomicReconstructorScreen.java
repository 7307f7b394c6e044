/*
 * Client screen for the atomic reconstructor: mode and power buttons, input and output run
 * buttons, a clear button, and a paged grid of learned materials the player can pick as the
 * target. Every control sends a numeric button id to the server. The screen itself keeps only the
 * page number and a name-sorted copy of the learned list. Each container tick re-reads the learned
 * items, re-sorts only when they changed, and refreshes labels, visibility and grid icons from
 * synced menu settings. The background draws the slots, a ghost of the target in an empty output
 * slot, and meters for power and soup.
 */
package dev.ixravo;

import dev.ixravo.block.AtomicReconstructorMenu;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class AtomicReconstructorScreen extends AbstractContainerScreen<AtomicReconstructorMenu> {
    private static final String KEY = "container.experience_works.atomic_reconstructor.";
    private static final int COLUMNS = 6;
    /**
     * Thirty cells in six columns make a grid of five rows.
     */
    private static final int PAGE_SIZE = 30;
    private static final MachineScreenStyle.Palette PALETTE = MachineScreenStyle.ENERGETIC;

    private final MaterialButton[] targets = new MaterialButton[PAGE_SIZE];
    /**
     * Holds the last list seen from the menu. It is compared with equals so sorting only happens
     * when the list actually changes.
     */
    private List<Item> learned = List.of();
    /**
     * The display order used by the grid and by pageCount.
     */
    private List<Item> sorted = List.of();
    private Button mode;
    private Button power;
    private Button inputRun;
    private Button outputRun;
    private Button clear;
    private Button previous;
    private Button next;
    /**
     * Zero-based, kept within 0 to pageCount() - 1 by the clamp in refreshLearned and the wrap in
     * pageButton.
     */
    private int page;

    AtomicReconstructorScreen(AtomicReconstructorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 330, 230);
        inventoryLabelY = 137;
    }

    @Override
    protected void init() {
        super.init();
        // Ids sent to the server: 4 for mode, 3 for power, 0 and 1 for the input and output runs,
        // 2 for clear. Grid cells send 2, or 5 plus an item's registry id.
        mode = addRenderableWidget(Button.builder(Component.empty(), button -> send(4))
                .bounds(leftPos + 10, topPos + 18, 154, 13).build());
        power = addRenderableWidget(Button.builder(Component.empty(), button -> send(3))
                .bounds(leftPos + 10, topPos + 33, 154, 13).build());
        // Both run buttons share a row at y 79, and updateRunLabel shows only one at a time
        // depending on mode.
        inputRun = runButton(0, 61);
        outputRun = runButton(1, 115);
        clear = addRenderableWidget(Button.builder(Component.translatable(KEY + "clear"), button -> send(2))
                .bounds(leftPos + 181, topPos + 204, 142, 18).build());

        for (int index = 0; index < PAGE_SIZE; index++) {
            // Cell positions come from index % 6 and index / 6. Index 7, for example, lands in
            // column 1, row 1, which is 24 pixels right of and below the first cell.
            targets[index] = addRenderableWidget(new MaterialButton(
                    leftPos + 181 + index % COLUMNS * 24,
                    topPos + 38 + index / COLUMNS * 24));
        }
        previous = pageButton("‹", 181, -1);
        next = pageButton("›", 296, 1);
        // updateButtons is also called directly because refreshLearned skips it when the list is
        // unchanged. That happens when init runs again on resize, or when the menu's list equals
        // the empty starting list, and the new grid buttons would otherwise stay blank.
        refreshLearned();
        updateButtons();
    }

    private Button runButton(int action, int x) {
        return addRenderableWidget(Button.builder(Component.empty(), button -> send(action))
                .bounds(leftPos + x, topPos + 79, 51, 17).build());
    }

    private Button pageButton(String label, int x, int direction) {
        return addRenderableWidget(Button.builder(Component.literal(label), button -> {
            // Paging wraps around: next on the last page goes to page 0, and previous on page 0
            // goes to the last page.
            page = Math.floorMod(page + direction, pageCount());
            updateButtons();
        }).bounds(leftPos + x, topPos + 164, 24, 18).build());
    }

    private void refreshLearned() {
        List<Item> items = menu.learnedItems();
        // Sorting by hover name builds an ItemStack for each comparison, which is why it only runs
        // when the list changes.
        if (!items.equals(learned)) {
            learned = items;
            sorted = items.stream()
                    .sorted(Comparator.comparing(item -> new ItemStack(item).getHoverName().getString(),
                            String.CASE_INSENSITIVE_ORDER))
                    .toList();
            // Clamps after the list shrinks. With 31 items on page 1, dropping to 30 items leaves
            // one page, so page becomes 0.
            page = Math.min(page, pageCount() - 1);
            updateButtons();
        }
    }

    private void updateButtons() {
        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            int index = page * PAGE_SIZE + slot;
            // Cells past the end of the list get AIR, which hides them.
            targets[slot].setMaterial(index < sorted.size() ? sorted.get(index) : Items.AIR);
        }
        // The paging buttons are hidden when everything fits on one page.
        previous.visible = next.visible = pageCount() > 1;
        updateRunLabel();
    }

    private int pageCount() {
        // With 31 items, ceilDiv gives 2 pages. With no items, the result is still 1, so page 0
        // stays valid and the floorMod in pageButton never works modulo zero.
        return Math.max(1, Math.ceilDiv(sorted.size(), PAGE_SIZE));
    }

    private void updateRunLabel() {
        inputRun.setMessage(runLabel(2));
        outputRun.setMessage(runLabel(3));
        mode.setMessage(Component.literal(menu.reconstructMode() ? "Mode: Reconstruct" : "Mode: Deconstruct"));
        inputRun.visible = !menu.reconstructMode();
        outputRun.visible = menu.reconstructMode();
        power.setMessage(Component.literal(menu.electrical() ? "Power: Electricity" : "Power: Glowstone"));
        // The tooltip cost depends on the setup. In electrical deconstruct mode it shows the
        // per-item cost from setting 13. Otherwise it shows powerCost(1) in the menu's power unit
        // per soup.
        power.setTooltip(Tooltip.create(Component.literal("Only the selected supply is charged. "
                + (menu.electrical() && !menu.reconstructMode()
                ? menu.setting(13) + " E per item"
                : menu.powerCost(1) + " " + menu.powerUnit() + " per soup")
                + ". Materials are required.")));
        // Clear is only clickable while a real target is set.
        clear.active = menu.target() != null && menu.target() != Items.AIR;
    }

    private Component runLabel(int setting) {
        return Component.translatable(KEY + (menu.setting(setting) == 0 ? "start" : "stop"));
    }

    private void send(int button) {
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Runs every tick so the grid, labels and visibility follow synced settings and the
        // learned list.
        refreshLearned();
        updateRunLabel();
        updateButtons();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, PALETTE);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, PALETTE);

        Slot output = menu.getSlot(2);
        Item target = menu.target();
        // When the output slot is empty, the target is drawn as a ghost. The translucent fill
        // comes after nextStratum so it covers the item icon.
        if (!output.hasItem() && target != null && target != Items.AIR) {
            int x = leftPos + output.x;
            int y = topPos + output.y;
            graphics.item(new ItemStack(target), x, y);
            graphics.nextStratum();
            graphics.fill(x, y, x + 16, y + 16, -1596143127);
        }

        // A one-pixel divider separates the controls column from the grid column.
        graphics.fill(leftPos + 173, topPos + 8, leftPos + 174, topPos + imageHeight - 8, PALETTE.slotEdge());
        // The power meter's maximum follows the power source: 2097152 for electricity, 8192 for
        // glowstone fuel held in setting 1.
        MachineScreenStyle.meter(graphics, leftPos + 10, topPos + 107, 154,
                menu.electrical() ? menu.electricity() : menu.setting(1),
                menu.electrical() ? 2097152 : 8192,
                PALETTE);
        // Soup comes from setting 0, with a maximum of 30000.
        MachineScreenStyle.meter(graphics, leftPos + 10, topPos + 128, 154,
                menu.setting(0), 30000, PALETTE);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        slotLabel(graphics, "fuel_slot", 0);
        slotLabel(graphics, "input", 1);
        slotLabel(graphics, "output", 2);
        label(graphics, menu.electrical()
                        ? Component.literal("E " + menu.electricity() + " / 2097152")
                        : Component.translatable(KEY + "fuel", menu.setting(1), 8192), 10, 97);
        label(graphics, Component.translatable(KEY + "soup", menu.setting(0), 30000), 10, 118);
        // Settings 10 and 11 hold status codes for the input and output sides, which status turns
        // into text.
        label(graphics, Component.literal("In: " + status(menu.setting(10))),
                181, 184);
        label(graphics, Component.literal("Out: " + status(menu.setting(11))),
                181, 194);
        label(graphics, Component.translatable(KEY + "learned"), 181, 8);

        Item target = menu.target();
        Component current = target == null || target == Items.AIR
                ? Component.translatable(KEY + "none")
                : Component.literal(font.plainSubstrByWidth(new ItemStack(target).getHoverName().getString(), 140));
        label(graphics, current, 181, 22);
        if (sorted.isEmpty()) {
            label(graphics, Component.translatable(KEY + "empty"), 181, 42);
        }
        if (pageCount() > 1) {
            Component pageLabel = Component.translatable(KEY + "page", page + 1, pageCount());
            // Centered on x 251, between the two paging buttons.
            label(graphics, pageLabel, 251 - font.width(pageLabel) / 2, 169);
        }
    }

    private String status(int code) {
        return switch (code) {
            case 1 -> "Need material";
            case 2 -> "Invalid material";
            case 3 -> "Soup full";
            case 4 -> "Ready";
            case 5 -> "Need electricity";
            case 6 -> "Need glowstone";
            case 7 -> "Choose material";
            case 8 -> "Need soup";
            case 9 -> "Output blocked";
            case 10 -> "Redstone stopped";
            // Code 0 and any unlisted code show as stopped.
            default -> "Stopped";
        };
    }

    private void slotLabel(GuiGraphicsExtractor graphics, String key, int slot) {
        Component text = Component.translatable(KEY + key);
        // Slot x + 8 is the middle of a 16-pixel slot, so the label is centered over it.
        label(graphics, text, menu.getSlot(slot).x + 8 - font.width(text) / 2, 49);
    }

    private void label(GuiGraphicsExtractor graphics, Component text, int x, int y) {
        graphics.text(font, text, x, y, -14344142, false);
    }

    private final class MaterialButton extends Button.Plain {
        private ItemStack icon = ItemStack.EMPTY;

        MaterialButton(int x, int y) {
            // The press handler receives the base button type, so it casts back to reach select.
            super(x, y, 22, 22, Component.empty(), button -> ((MaterialButton) button).select(), DEFAULT_NARRATION);
        }

        void setMaterial(Item item) {
            // AIR hides the cell and empties the icon, so select sends nothing for an unused cell.
            visible = item != Items.AIR;
            icon = visible ? new ItemStack(item) : ItemStack.EMPTY;
            setMessage(icon.getHoverName());
            // The tooltip shows the item name followed by its soup cost and the matching power
            // cost in the menu's unit.
            setTooltip(visible ? Tooltip.create(getMessage().copy().append(Component.literal(" · "
                    + AtomicReconstructorMenu.synthesisCost(item) + " soup, "
                    + menu.powerCost(AtomicReconstructorMenu.synthesisCost(item)) + " "
                    + menu.powerUnit()))) : null);
        }

        private void select() {
            if (!icon.isEmpty()) {
                // Clicking the current target clears it; otherwise select by registry id
                send(icon.is(menu.target()) ? 2
                        : 5 + BuiltInRegistries.ITEM.getId(icon.getItem()));
            }
        }

        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            extractDefaultSprite(graphics);
            graphics.item(icon, getX() + 3, getY() + 3);
            // The cell holding the current target gets an accent outline.
            if (icon.is(menu.target())) {
                graphics.outline(getX(), getY(), getWidth(), getHeight(), PALETTE.accent());
            }
        }
    }
}
