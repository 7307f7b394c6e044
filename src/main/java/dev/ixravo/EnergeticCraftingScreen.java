/*
 * Shows a connected storage's items in a paged grid of 56 slots (8 columns by 7 rows), with a
 * search box, a three-way sort and, at tier 4 and above, a craftable filter and controls to
 * request or preview a craft. rebuild() merges the menu's catalogue with its craftables, indexes
 * each item for search, filters, sorts, clamps the page and hands that page's slice to the menu to
 * fill the grid slots. containerTick rebuilds when the catalogue or crafting revision changes and
 * otherwise re-sends the current page. positionWidgets runs on every tick, render and recipe-book
 * toggle so the widgets follow leftPos and hide while only the book is shown. Grid clicks become
 * storage actions sent to the server, and the Craft and Preview buttons send requests for the last
 * selected item.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixravo.autocrafting.CraftingNetworking;
import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.mixin.ContainerScreenDimensionsAccessor;
import dev.ixravo.storage.CombinedStorageNetworking;
import dev.ixravo.storage.StorageAccess;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.recipebook.CraftingRecipeBookComponent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import org.lwjgl.glfw.GLFW;

final class EnergeticCraftingScreen extends AbstractRecipeBookScreen<EnergeticCraftingTable.Menu> {
    private EditBox search;
    private Button previous;
    private Button next;
    private Button sortButton;
    private Button closeBook;
    private Button craftableFilter;
    /**
     * Zero-based page into visible; it is clamped in rebuild, so it stays valid when filtering
     * shrinks the list.
     */
    private int page;
    /**
     * 0 sorts by name, 1 by count descending, 2 by the item's registry namespace; the sort button
     * cycles through them in that order.
     */
    private int sort;
    /**
     * 0 shows everything, 1 keeps only items in menu.craftables, 2 keeps only entries with a
     * stored count above zero.
     */
    private int craftableMode;
    /**
     * Copied from the menu on each rebuild; containerTick compares the two to notice new or
     * removed patterns.
     */
    private long craftingRevision;
    /**
     * Last non-blank item clicked in the grid; it is the target of Craft and Preview and the name
     * drawn above the status line.
     */
    private ItemVariant selected = ItemVariant.blank();
    private EditBox quantity;
    private Button craft;
    private Button preview;
    private Button jobs;
    /**
     * Every entry that passes the search and filter, in sorted order, across all pages; grid
     * clicks and slot counts index into it as page * 56 + slot.
     */
    private List<StorageAccess.Entry> visible = List.of();
    /**
     * Unfiltered entry list from the last rebuild, compared with a fresh allEntries() each tick to
     * detect storage changes.
     */
    private List<StorageAccess.Entry> snapshot = List.of();
    /**
     * Keyed by item variant and kept across rebuilds, so each item is indexed once for this screen
     * rather than on every keystroke or tick.
     */
    private final Map<ItemVariant, RecipeItemSearch.Entry> searchIndex = new HashMap<>();

    EnergeticCraftingScreen(EnergeticCraftingTable.Menu menu, Inventory inventory, Component title) {
        this(menu, inventory, title, new CraftingRecipeBookComponent(menu));
    }

    /**
     * The recipe book component is built from the same menu so it fills this menu's crafting
     * slots.
     */
    private EnergeticCraftingScreen(EnergeticCraftingTable.Menu menu, Inventory inventory,
                                    Component title, CraftingRecipeBookComponent book) {
        super(menu, book, inventory, title);
        // The cast through Object reaches the mixin accessor; at tier 4 and above the extra 42 px
        // of height hold the crafting row drawn at y 187 to 207.
        ContainerScreenDimensionsAccessor dimensions = (ContainerScreenDimensionsAccessor) (Object) this;
        dimensions.ixravo$setImageWidth(328);
        dimensions.ixravo$setImageHeight(menu.tier() >= 4 ? 232 : 190);
        this.inventoryLabelY = 72;
    }

    private MachineScreenStyle.Palette palette() {
        // Tier 1 to 3 pick their own palette; any other tier falls through to ENDERIC.
        return switch (menu.tier()) {
            case 1 -> MachineScreenStyle.INFUSED;
            case 2 -> MachineScreenStyle.ENERGETIC;
            case 3 -> MachineScreenStyle.EMBLAZONED;
            default -> MachineScreenStyle.ENDERIC;
        };
    }

    @Override
    protected void init() {
        // Widgets are recreated on every init, so the old query and quantity are read before
        // super.init() and put back on the new boxes.
        String query = search == null ? "" : search.getValue();
        String requestedQuantity = quantity == null ? "1" : quantity.getValue();
        super.init();
        search = addRenderableWidget(new EditBox(this.font, this.leftPos + 178, this.topPos + 21,
                142, 16, Component.literal("Search storage")));
        search.setHint(Component.literal("Name/ID, @mod or #tag"));
        search.setTooltip(Tooltip.create(Component.literal("Plain text: item name/ID. @mod, #tag, "
                + "type:tool, colour:purple, category:building. name: and id: restrict fields; "
                + "all: searches all metadata. Combine terms; quote phrases, e.g. @\"Experience "
                + "Works\".")));
        search.setMaxLength(128);
        search.setValue(query);
        // Each edit returns to the first page, since the old page may not exist in the new result.
        search.setResponder(value -> {
            page = 0;
            rebuild();
        });
        sortButton = addRenderableWidget(Button.builder(Component.literal("Name"), button -> {
            sort = (sort + 1) % 3;
            page = 0;
            rebuild();
        }).bounds(this.leftPos + 178, this.topPos + 172, 70, 14).build());
        // floorMod wraps backwards: on page 0 of 3, floorMod(-1, 3) gives 2, the last page.
        previous = addRenderableWidget(Button.builder(Component.literal("‹"), button -> {
            page = Math.floorMod(page - 1, pages());
            rebuild();
        }).bounds(this.leftPos + 252, this.topPos + 172, 18, 14).build());
        next = addRenderableWidget(Button.builder(Component.literal("›"), button -> {
            page = (page + 1) % pages();
            rebuild();
        }).bounds(this.leftPos + 304, this.topPos + 172, 18, 14).build());
        if (menu.tier() >= 4) {
            quantity = addRenderableWidget(new EditBox(this.font, this.leftPos + 8, this.topPos + 189,
                    35, 16, Component.literal("Quantity")));
            quantity.setMaxLength(4);
            quantity.setValue(requestedQuantity);
            craft = addRenderableWidget(Button.builder(Component.literal("Craft"),
                    b -> request(1)).bounds(this.leftPos + 47, this.topPos + 187, 50, 18).build());
            preview = addRenderableWidget(Button.builder(Component.literal("Preview"),
                    b -> request(0)).bounds(this.leftPos + 101, this.topPos + 187, 67, 18).build());
            jobs = addRenderableWidget(Button.builder(Component.literal("Jobs"), b -> minecraft.gui.setScreen(
                    new CraftingJobsScreen(this, menu))).bounds(this.leftPos + 178, this.topPos + 207,
                    142, 18).build());
        }
        if (menu.tier() >= 4) {
            craftableFilter = addRenderableWidget(Button.builder(Component.literal(craftableLabel()), b -> {
                craftableMode = (craftableMode + 1) % 3;
                page = 0;
                craftableFilter.setMessage(Component.literal(craftableLabel()));
                rebuild();
            }).bounds(this.leftPos + 178, this.topPos + 187, 142, 18).build());
        }
        if (craftableFilter != null) {
            craftableFilter.setTooltip(Tooltip.create(Component.literal("Show all: stored items and pattern "
                    + "outputs. Craftable only: known patterns. Hide craftable: stored items only.")));
        }
        // Not added as a widget; it is drawn and clicked by hand only while the book alone is
        // shown.
        closeBook = Button.builder(Component.translatable("gui.back"),
                button -> onRecipeBookButtonClick()).bounds(this.width / 2 + 78, this.topPos, 50, 20).build();
        // Runs once more after the widgets exist so the sort label and the first page are in
        // place.
        rebuild();
    }

    /**
     * Craft sends action 1 and Preview action 0; a quantity that is not an integer, or an empty
     * selection, sends nothing.
     */
    private void request(int action) {
        int count;
        try {
            count = Integer.parseInt(quantity.getValue());
        } catch (NumberFormatException e) {
            return;
        }
        if (!selected.isBlank()) ClientPlayNetworking.send(new CraftingNetworking.Request(menu.containerId,
                action, selected, count, new UUID(0L, 0L)));
    }

    private String craftableLabel() {
        return switch (craftableMode) {
            case 1 -> "Craftable only";
            case 2 -> "Hide craftable";
            default -> "Show all";
        };
    }

    /**
     * A later catalogue entry for the same variant replaces the earlier one but keeps its
     * position; at tier 4 and above, craftables missing from storage are added with zero counts,
     * which the grid draws as "+". The immutable copy lets containerTick compare lists with
     * equals.
     */
    private List<StorageAccess.Entry> allEntries() {
        var entries = new LinkedHashMap<ItemVariant, StorageAccess.Entry>();
        for (var entry : menu.catalogue()) entries.put(entry.resource(), entry);
        if (menu.tier() >= 4) for (var item : menu.craftables)
            entries.putIfAbsent(ItemVariant.of(item), new StorageAccess.Entry(ItemVariant.of(item), 0L, 0L));
        return List.copyOf(entries.values());
    }

    /**
     * Ceiling division by 56 with a floor of one page: 57 entries give (57 + 55) / 56 = 2 pages,
     * and an empty list still gives 1.
     */
    private int pages() { return Math.max(1, (visible.size() + 56 - 1) / 56); }

    private void rebuild() {
        snapshot = allEntries();
        craftingRevision = menu.craftingRevision;
        var indexed = new ArrayList<RecipeItemSearch.Entry>();
        var byVariant = new HashMap<ItemVariant, StorageAccess.Entry>();
        for (var entry : snapshot) {
            byVariant.put(entry.resource(), entry);
            indexed.add(searchIndex.computeIfAbsent(entry.resource(), resource ->
                    DaldaLorCatalog.index(resource.toStack())));
        }

        // Case-insensitive display name; the count and mod sorts fall back to it to break ties.
        var names = Comparator.comparing((StorageAccess.Entry entry) -> entry.resource().toStack()
                .getHoverName().getString(), String.CASE_INSENSITIVE_ORDER);
        var order = sort == 1 ? Comparator.comparingLong(StorageAccess.Entry::count)
                .reversed().thenComparing(names)
                : sort == 2 ? Comparator.<StorageAccess.Entry, String>comparing(entry ->
                BuiltInRegistries.ITEM.getKey(entry.resource().getItem()).getNamespace())
                .thenComparing(names) : names;
        var craftable = menu.craftables.stream().map(ItemVariant::of)
                .collect(Collectors.toSet());

        // The search returns index entries, which are mapped back to storage entries through the
        // variant of their stack.
        visible = RecipeItemSearch.find(indexed, search == null ? "" : search.getValue()).stream()
                .map(entry -> byVariant.get(ItemVariant.of(entry.stack())))
                .filter(entry -> craftableMode == 0 || (craftableMode == 1
                        ? craftable.contains(entry.resource()) : entry.count() > 0L))
                .sorted(order).toList();
        // A clamp example: on page 3 after a filter leaves 2 pages, page becomes 1.
        page = Math.clamp(page, 0, pages() - 1);
        // With 70 entries, page 1 shows indices 56 to 69 and page 0 shows 0 to 55.
        List<StorageAccess.Entry> displayed = visible.subList(page * 56,
                Math.min(visible.size(), (page + 1) * 56));
        menu.displayPage(displayed);
        if (sortButton != null) sortButton.setMessage(Component.literal(
                new String[]{"Name", "Count", "Mod"}[sort]));
    }

    /**
     * When this holds, the storage widgets are hidden and the background, labels and grid clicks
     * give way to the recipe book.
     */
    private boolean showingBookOnly() {
        return DaldaLorUi.bookOnly(this);
    }

    /**
     * The x positions are set again on each call because leftPos moves when the recipe book opens
     * or closes.
     */
    private void positionWidgets() {
        boolean show = !showingBookOnly();
        search.active = search.visible = show;
        search.setX(this.leftPos + 178);
        if (craftableFilter != null) {
            craftableFilter.setX(this.leftPos + 178);
            craftableFilter.active = craftableFilter.visible = show;
        }
        Button previous = this.previous;
        Button next = this.next;
        sortButton.visible = next.visible = previous.visible = show;
        // The paging arrows stay visible but only respond when there is more than one page.
        previous.active = next.active = show && pages() > 1;
        if (quantity != null) {
            quantity.setX(this.leftPos + 8);
            craft.setX(this.leftPos + 47);
            preview.setX(this.leftPos + 101);
            jobs.setX(this.leftPos + 178);
            quantity.active = quantity.visible = craft.visible = preview.visible = jobs.visible = show;
            // Craft and Preview need a selected item, matching the check in request.
            craft.active = preview.active = show && !selected.isBlank();
            preview.setTooltip(Tooltip.create(Component.literal(menu.craftingMessage)));
        }
        previous.setX(this.leftPos + 252);
        next.setX(this.leftPos + 304);
        sortButton.setX(this.leftPos + 178);
    }

    @Override
    protected void onRecipeBookButtonClick() {
        super.onRecipeBookButtonClick();
        if (search != null) positionWidgets();
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // A changed catalogue or crafting revision forces a full rebuild; otherwise the current
        // slice is re-sent so the grid slots keep showing this page.
        if (!snapshot.equals(allEntries())
                || craftingRevision != menu.craftingRevision) rebuild();
        else menu.displayPage(visible.subList(page * 56, Math.min(visible.size(), (page + 1) * 56)));
        positionWidgets();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // A focused box takes every key except Escape and Tab. Returning true keeps super from
        // acting on those keys, such as closing the screen while the player types.
        if (quantity != null && quantity.isFocused()
                && !event.isEscape() && event.key() != GLFW.GLFW_KEY_TAB) {
            quantity.keyPressed(event);
            return true;
        }
        // Checked after quantity, so the quantity box keeps keys when both report focus.
        if (search.isFocused() && !event.isEscape() && event.key() != GLFW.GLFW_KEY_TAB) {
            search.keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click outside a text box takes its focus away, so later key presses reach super again.
        if (!search.isMouseOver(event.x(), event.y())) {
            search.setFocused(false);
            setFocused(null);
        }
        if (quantity != null && !quantity.isMouseOver(event.x(), event.y())) quantity.setFocused(false);
        // In book-only mode the back button gets the click first and the storage grid is ignored.
        if (showingBookOnly()) return closeBook.mouseClicked(event, doubleClick)
                || super.mouseClicked(event, doubleClick);
        int x = (int) event.x() - this.leftPos;
        int y = (int) event.y() - this.topPos;
        // The grid covers 8 columns of 18 px starting at x 177 and 7 rows starting at y 42. Only
        // buttons 0 and 1 are handled here; others fall through.
        if (x >= 177 && x < 321 && y >= 42 && y < 169 && (event.button() == 0 || event.button() == 1)) {
            // A click example: at x 200, y 70 on page 1, row (28 / 18) = 1 and column (23 / 18) =
            // 1 give 1 * 8 + 1 + 56 = 65.
            int index = (y - 42) / 18 * 8 + (x - 177) / 18 + page * 56;
            var resource = index < visible.size() ? visible.get(index).resource() : ItemVariant.blank();
            // If RecipePreview takes the click, neither selection nor storage action happens.
            if (!resource.isBlank() && RecipePreview.openFromSlot(resource.toStack(), event.button()))
                return true;
            if (!resource.isBlank()) selected = resource;
            // A zero-count entry is only a pattern output, so clicking it selects it for crafting
            // and sends no storage action.
            if (index < visible.size() && visible.get(index).count() == 0L) return true;
            // Left and right shift
            boolean shift = InputConstants.isKeyDown(InputConstants.KEY_LSHIFT)
                    || InputConstants.isKeyDown(InputConstants.KEY_RSHIFT);
            // With an item on the cursor, right click sends RIGHT and any other handled button
            // sends DEPOSIT; with an empty cursor, Shift sends WITHDRAW_STACK, else RIGHT or LEFT.
            // A click on an empty slot still sends the action with a blank variant.
            int action = !menu.getCarried().isEmpty()
                    ? (event.button() == 1 ? CombinedStorageNetworking.Action.RIGHT : CombinedStorageNetworking.Action.DEPOSIT)
                    : shift ? CombinedStorageNetworking.Action.WITHDRAW_STACK
                    : event.button() == 1 ? CombinedStorageNetworking.Action.RIGHT : CombinedStorageNetworking.Action.LEFT;
            ClientPlayNetworking.send(new CombinedStorageNetworking.Action(menu.containerId, resource, action));
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    protected ScreenPosition getRecipeBookButtonPosition() {
        return new ScreenPosition(this.leftPos + 6, this.topPos + 36);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                   float partialTick) {
        // Positions are updated before super draws the widgets, so they never appear at a stale
        // leftPos.
        positionWidgets();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (showingBookOnly()) closeBook.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                  float partialTick) {
        // In book-only mode nothing of the storage panel is drawn.
        if (showingBookOnly()) return;
        MachineScreenStyle.panel(graphics, this.leftPos, this.topPos, this.imageWidth,
                this.imageHeight, palette());
        MachineScreenStyle.slots(graphics, this.leftPos, this.topPos, menu.slots, palette());
        graphics.text(this.font, "→", this.leftPos + 96, this.topPos + 39, 0xff252032, false);
    }

    @Override
    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        // Menu slots 46 to 101 are the grid; all other slots, and grid slots past the list or
        // holding nothing, use the default drawing.
        int index = slot.index - 46;
        if (index < 0 || index >= 56 || page * 56 + index >= visible.size()
                || slot.getItem().isEmpty()) {
            super.extractSlot(graphics, slot, mouseX, mouseY);
            return;
        }
        // The count comes from visible rather than the slot stack, so stored totals above a
        // stack's size are shown, and zero counts show "+".
        long total = visible.get(page * 56 + index).count();
        graphics.fakeItem(slot.getItem(), slot.x, slot.y);
        graphics.itemDecorations(this.font, slot.getItem(), slot.x, slot.y,
                total == 0L ? "+" : amount(total));
    }

    /**
     * A formatting example: 999 gives "999", 1500 gives "1.5k", 2,345,678 gives "2.3m"; 999,950
     * rounds to "1000.0k".
     */
    private static String amount(long count) {
        return count < 1000L ? Long.toString(count)
                : count < 1_000_000L ? String.format(Locale.ROOT, "%.1fk", count / 1000.0)
                : String.format(Locale.ROOT, "%.1fm", count / 1_000_000.0);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        if (showingBookOnly()) return;
        // Coordinates here are relative to the panel's top-left corner.
        graphics.text(this.font, "Connected storage", 178, 6, 0xff252032, false);
        String number = page + 1 + "/" + pages();
        // The page number is centred at x 287, midway between the right edge of the back arrow
        // (270) and the left edge of the forward arrow (304).
        graphics.text(this.font, number, 287 - this.font.width(number) / 2, 175, 0xff252032, false);
        // Until the menu reports storage ready, the status only says the storage is loading.
        String status = menu.storageReady() ? menu.inventories() + " inventories"
                + (menu.unavailable() > 0 ? " · " + menu.unavailable() + " offline" : "")
                + (menu.limited() ? " · limit" : "") : "Loading storage…";
        graphics.text(this.font, this.font.plainSubstrByWidth(status, 160), 8, 175, 0xff252032, false);
        if (menu.tier() >= 4) graphics.text(this.font, this.font.plainSubstrByWidth(
                selected.isBlank() ? "Select an item to craft"
                        : selected.toStack().getHoverName().getString(), 160), 8, 163, 0xff252032, false);
    }
}
