/*
 * Replaces the vanilla recipe book with a side panel that has a search box, "Ready" and "Saved"
 * checkboxes and a paged grid of item icons, seven per row. Each frame, hovering an icon picks one
 * of that item's recipes as the preview and passes it to transfer.inspect. A left click also
 * selects the item and asks transfer to fill the grid or craft what is missing. Bookmarks, search
 * text and the open/tab/filter flags live in DaldaLorState: init loads them and each toggle saves.
 * updateScreenPosition must run to set left, and it rebuilds every widget whenever that position
 * changes.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixravo.block.EnergeticCraftingTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.recipebook.GhostSlots;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.PreeditEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

final class DaldaLorBookComponent extends RecipeBookComponent<RecipeBookMenu> {
    /**
     * Panel width in pixels. updateScreenPosition also uses it, plus a 6-pixel gap, to push the
     * host screen to the right.
     */
    static final int WIDTH = 154;
    final DaldaLorTransfer transfer;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private EditBox search;
    private Checkbox ready;
    private Checkbox saved;
    private Button previous;
    private Button next;
    /**
     * Screen size passed to init; it is used only to centre the panel vertically.
     */
    private int width;
    private int height;
    /**
     * Panel origin. left comes from updateScreenPosition and top from layout, and every widget and
     * icon is placed relative to them.
     */
    private int left;
    private int top;
    private int panelHeight;
    private int page;
    private int tab;
    /**
     * Counts visible ticks so tick can refresh the list once every 20.
     */
    private int ticks;
    /**
     * Which of the hovered or selected item's recipes is shown; it is always wrapped with floorMod
     * before use, so any int is allowed.
     */
    private int recipeIndex;
    /**
     * Screen rectangles of the icons drawn in the last frame, used for hover and click hit tests.
     * It is cleared on page changes so stale positions are not hit before the next draw.
     */
    private final List<Icon> icons = new ArrayList<>();
    private List<RecipeItemSearch.Entry> results = List.of();
    private ItemStack selected = ItemStack.EMPTY;
    private RecipeDisplay preview;
    private boolean visible;
    private boolean narrow;
    private boolean focused;
    private boolean readyOnly;

    DaldaLorBookComponent(RecipeBookMenu menu) {
        super(menu, List.of());
        transfer = new DaldaLorTransfer(menu);
    }

    @Override
    public void init(int width, int height, Minecraft client, boolean narrow) {
        this.minecraft = client;
        this.width = width;
        this.height = height;
        this.narrow = narrow;
        // Load persisted state before the flags below are copied from it.
        DaldaLorState.load();
        visible = DaldaLorState.bookOpen;
        readyOnly = DaldaLorState.readyOnly;
        tab = DaldaLorState.bookmarksTab ? 1 : 0;
        layout();
    }

    /**
     * Rebuilds every widget at the current left/top. The search text survives because it is
     * restored from DaldaLorState, which the responder keeps current.
     */
    private void layout() {
        panelHeight = DaldaLorUi.hostHeight(menu);
        // Centres the panel vertically: a screen height of 240 and a panel height of 166 give top
        // = 37.
        top = (height - panelHeight) / 2;
        widgets.clear();
        saved = Checkbox.builder(Component.literal("Saved"), minecraft.font).pos(left + 79, top + 64).maxWidth(52).selected(tab == 1)
                .onValueChange((box, value) -> setTab(value ? 1 : 0)).build();
        saved.setTooltip(Tooltip.create(Component.literal("Only show bookmarked items. Search still applies.")));
        widgets.add(saved);
        search = new EditBox(minecraft.font, left + 8, top + 43, 138, 17, Component.literal("Search Recipe Tree"));
        search.setHint(Component.literal("Name/ID, @mod or #tag"));
        search.setTooltip(Tooltip.create(Component.literal(
                "Plain text: item name/ID. @mod, #tag, type:tool, colour:purple, category:building. "
                        + "name: and id: restrict fields; all: searches all metadata. Combine terms; quote phrases, e.g. @\"Experience Works\".")));
        // The value is set before the responder is attached, so restoring it does not reset the
        // page or trigger a refresh.
        search.setValue(DaldaLorState.search);
        search.setMaxLength(100);
        search.setResponder(value -> {
            DaldaLorState.search = value;
            page = 0;
            refresh();
        });
        widgets.add(search);
        ready = Checkbox.builder(Component.literal("Ready"), minecraft.font).pos(left + 8, top + 64).maxWidth(52).selected(readyOnly)
                .onValueChange((box, value) -> { readyOnly = value; DaldaLorState.readyOnly = value; page = 0; refresh(); DaldaLorState.save(); }).build();
        ready.setTooltip(Tooltip.create(Component.literal("Only recipes with ingredients available now.")));
        widgets.add(ready);
        button("Browse items", 8, 20, 138, () -> minecraft.gui.setScreen(new RecipeBrowserScreen(minecraft.gui.screen())));
        // floorMod wraps backwards: from page 0 with 3 pages, this goes to page 2.
        previous = button("‹", 8, panelHeight - 23, 22, () -> { page = Math.floorMod(page - 1, pages()); icons.clear(); });
        next = button("›", 124, panelHeight - 23, 22, () -> { page = (page + 1) % pages(); icons.clear(); });
        // Run last, so the result list and the page buttons' active state match the freshly built
        // widgets.
        refresh();
    }

    private Button button(String value, int x, int y, int buttonWidth, Runnable action) {
        Button button = Button.builder(Component.literal(value), b -> action.run()).bounds(left + x, top + y, buttonWidth, 17).build();
        widgets.add(button);
        return button;
    }

    private void setTab(int value) {
        tab = value;
        DaldaLorState.bookmarksTab = value == 1;
        page = 0;
        refresh();
        DaldaLorState.save();
    }

    /**
     * The grid starts 88 pixels down and the page controls sit at the bottom, so 112 pixels are
     * reserved. A panel height of 166 gives (166-112)/18 = 3 rows, and the result is never below
     * 1.
     */
    private int rows() {
        return Math.max(1, (panelHeight - 112) / 18);
    }

    private int pages() {
        int size = rows() * 7;
        // Ceiling division: 22 results at 21 per page give 2 pages. An empty list still counts as
        // 1 page, so the modulo and floorMod calls never divide by zero.
        return Math.max(1, (results.size() + size - 1) / size);
    }

    private void refresh() {
        // No level means no world to read recipes from. A null search means layout has not run
        // yet.
        if (minecraft.level == null || search == null) return;
        // The Saved tab lists bookmarks. Otherwise "Ready" narrows the list to outputs of this
        // menu's station, and plain browsing lists the whole catalog.
        List<RecipeItemSearch.Entry> source = tab == 1
                ? DaldaLorCatalog.bookmarks()
                : readyOnly ? DaldaLorCatalog.outputs(menu) : DaldaLorCatalog.items();
        results = RecipeItemSearch.find(source, search.getValue());
        // The readiness check applies on both tabs: an entry is kept if at least one of its
        // recipes for this menu is predicted craftable.
        if (readyOnly) results = results.stream()
                .filter(stack -> DaldaLorCatalog.recipes(stack.stack(), menu).stream().anyMatch(this::predictedReady))
                .toList();
        // Pull the page back into range after the result list shrinks.
        page = Math.clamp(page, 0, pages() - 1);
        // previous stays null until layout has built the page buttons. Both buttons are disabled
        // when there is only one page.
        if (previous != null) previous.active = next.active = pages() > 1;
        icons.clear();
    }

    /**
     * Predicts craftability without the server. It builds a supply list holding one entry per unit
     * of each relevant stack, then checks that every non-empty ingredient slot can be given its
     * own supply entry. For example, two plank slots with a single plank in the inventory leave
     * the second slot unmatched, so the result is false.
     */
    private boolean predictedReady(RecipeDisplay display) {
        ContextMap context = SlotDisplayContext.fromLevel(minecraft.level);
        RecipePreview.Layout layout = RecipePreview.layout(display, context);
        // A recipe that RecipePreview cannot lay out is treated as not ready.
        if (layout == null) return false;
        List<List<ItemStack>> options = layout.ingredients().stream().map(ingredient -> ingredient.resolveForStacks(context)).toList();
        List<ItemStack> supply = new ArrayList<>();
        Consumer<ItemStack> add = stack -> {
            // Only stacks that fit some ingredient are added, at most 9 units each, which keeps
            // the matching small. A stack of 64 planks adds 9 entries.
            if (!stack.isEmpty() && options.stream().anyMatch(list -> list.stream().anyMatch(item -> RecipePreview.matchesItem(item, stack))))
                for (int copy = 0; copy < Math.min(9, stack.getCount()); copy++) supply.add(stack);
        };
        minecraft.player.getInventory().getNonEquipmentItems().forEach(add);
        // Crafting menus contribute every input-grid slot. Any other menu contributes only its
        // slot 0.
        if (menu instanceof AbstractCraftingMenu crafting) crafting.getInputGridSlots().forEach(slot -> add.accept(slot.getItem()));
        else add.accept(menu.getSlot(0).getItem());
        // Stored items count as supply too. The amount is capped at 9 as a long before the int
        // cast, so huge stored counts cannot overflow.
        if (menu instanceof EnergeticCraftingTable.Menu storage)
            storage.catalogue().forEach(item -> add.accept(item.resource().toStack((int)Math.min(9L, item.available()))));
        // assigned[slot] holds the ingredient index using that supply entry, or -1 when the entry
        // is free.
        int[] assigned = new int[supply.size()];
        Arrays.fill(assigned, -1);
        for (int index = 0; index < options.size(); index++)
            if (!options.get(index).isEmpty() && !match(index, options, supply, assigned, new boolean[supply.size()])) return false;
        return true;
    }

    // Augmenting-path matching: tries to give each ingredient its own supply stack, reassigning earlier ones if needed.
    private boolean match(int ingredient, List<List<ItemStack>> options, List<ItemStack> supply, int[] assigned, boolean[] seen) {
        // Example: ingredient 0 accepts planks or logs, ingredient 1 only planks, and the supply
        // is [plank, log]. Ingredient 0 first takes the plank. Ingredient 1 then finds the plank
        // taken, recurses, and moves ingredient 0 to the log, freeing the plank.
        for (int slot = 0; slot < supply.size(); slot++) {
            ItemStack sample = supply.get(slot);
            if (!seen[slot] && options.get(ingredient).stream().anyMatch(item -> RecipePreview.matchesItem(item, sample))) {
                // Marking before recursing stops a chain of reassignments from revisiting an
                // entry, so the recursion ends.
                seen[slot] = true;
                if (assigned[slot] < 0 || match(assigned[slot], options, supply, assigned, seen)) {
                    assigned[slot] = ingredient;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int updateScreenPosition(int screenWidth, int imageWidth) {
        int hostLeft = (screenWidth - imageWidth) / 2;
        if (visible && !narrow) hostLeft = (screenWidth - imageWidth + WIDTH + 6) / 2;
        int x = visible && !narrow ? hostLeft - WIDTH - 6 : (screenWidth - WIDTH) / 2;
        // Relayout only on a real move, because layout recreates every widget.
        if (x != left) {
            left = x;
            layout();
        }
        return hostLeft;
    }

    @Override
    public void toggleVisibility() {
        visible = !visible;
        DaldaLorState.bookOpen = visible;
        search.setFocused(false);
        preview = null;
        selected = ItemStack.EMPTY;
        transfer.inspect(null);
        DaldaLorState.save();
    }

    @Override
    protected void setVisible(boolean value) {
        visible = value;
        DaldaLorState.bookOpen = value;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void tick() {
        if (!visible) return;
        transfer.tick();
        // Periodic refresh keeps the "Ready" filter in step with inventory changes.
        if (++ticks % 20 == 0) refresh();
    }

    @Override
    public void slotClicked(Slot slot) {
        if (visible) refresh();
    }

    @Override
    public void recipesUpdated() {
        // Drop the cached catalog first so the following refresh rebuilds it from the new recipes.
        DaldaLorCatalog.invalidate();
        if (search != null) refresh();
    }

    /**
     * Hit test against the 18x18 cells recorded in the last frame. It returns null when nothing is
     * under the point.
     */
    private Icon icon(double x, double y) {
        for (Icon icon : icons)
            if (x >= icon.x && x < icon.x + 18 && y >= icon.y && y < icon.y + 18) return icon;
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        MachineScreenStyle.Palette palette = DaldaLorUi.palette(menu);
        MachineScreenStyle.panel(graphics, left, top, WIDTH, panelHeight, palette);
        graphics.text(minecraft.font, "Recipe Tree", left + 8, top + 7, 0xFF252032, false);
        icons.clear();
        for (int index = 0; index < rows() * 7; index++) {
            // Absolute result index: on page 1 with 21 per page, cell 3 shows result 24.
            int item = page * rows() * 7 + index;
            if (item >= results.size()) break;
            // Cell 9 lands in column 2, row 1, at left+50 and top+106.
            int x = left + 14 + index % 7 * 18;
            int y = top + 88 + index / 7 * 18;
            ItemStack stack = results.get(item).stack();
            RecipePreview.drawSlot(graphics, minecraft.font, stack, x, y, ItemStack.isSameItemSameComponents(stack, selected));
            icons.add(new Icon(stack, x, y));
            // A small yellow bar at the top right marks bookmarked items.
            if (DaldaLorState.contains(stack)) graphics.fill(x + 12, y, x + 16, y + 3, 0xFFFFCE56);
        }
        String page = "Page " + (this.page + 1) + " / " + pages();
        MachineScreenStyle.centeredText(graphics, minecraft.font, page, left + WIDTH / 2, top + panelHeight - 19, 0xFF252032);
        for (AbstractWidget widget : widgets) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        Icon hover = icon(mouseX, mouseY);
        if (hover != null) {
            List<RecipeDisplay> recipes = DaldaLorCatalog.recipes(hover.stack, menu);
            if (!recipes.isEmpty()) {
                // Hovering the selected item keeps the recipe chosen on click. Any other item
                // starts from its first recipe.
                if (!ItemStack.isSameItemSameComponents(hover.stack, selected)) recipeIndex = 0;
                preview = recipes.get(Math.floorMod(recipeIndex, recipes.size()));
                transfer.inspect(preview);
            } else {
                preview = null;
                transfer.inspect(null);
            }
        } else {
            preview = null;
            transfer.inspect(null);
        }
    }

    @Override
    public void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, Slot slot) {
        if (!visible) return;
        Icon hovered = icon(mouseX, mouseY);
        if (hovered != null) graphics.setTooltipForNextFrame(minecraft.font, hovered.stack, mouseX, mouseY);
    }

    @Override
    public void extractGhostRecipe(GuiGraphicsExtractor ignored, boolean wide) { }

    void extractGhostBehindSlots(GuiGraphicsExtractor graphics) {
        // In narrow mode the panel overlays the host, so no ghosts are drawn.
        if (!visible || preview == null || minecraft.gui.screen() == null || narrow) return;
        DaldaLorGhosts.draw(graphics, menu, preview, transfer.status(), DaldaLorUi.palette(menu));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!visible) return false;
        // A click anywhere off the search box removes its focus first.
        if (!search.isMouseOver(event.x(), event.y())) search.setFocused(false);
        // The first widget that accepts the click wins. Focus is given to the search box only if
        // it was the clicked widget.
        for (AbstractWidget widget : widgets) if (widget.mouseClicked(event, doubleClick)) {
            focused = widget == search;
            search.setFocused(focused);
            return true;
        }
        // Clicks outside the panel fall through to the host. Clicks inside it but between icons
        // are consumed.
        if (!isMouseOver(event.x(), event.y())) return false;
        Icon icon = icon(event.x(), event.y());
        if (icon == null) return true;
        // RecipePreview gets the first chance to handle the click for this stack and button.
        if (RecipePreview.openFromSlot(icon.stack, event.button())) return true;
        // Middle click toggles the bookmark and refreshes, which matters on the Saved tab.
        if (event.button() == 2) {
            DaldaLorState.toggle(icon.stack);
            refresh();
            return true;
        }
        // Right click opens the browser on this item.
        if (event.button() == 1) {
            minecraft.gui.setScreen(new RecipeBrowserScreen(minecraft.gui.screen(), icon.stack, true).unfocused());
            return true;
        }
        // Only button 0 goes on to select and transfer. Other buttons end here.
        if (event.button() != 0) return true;
        selected = icon.stack.copy();
        List<RecipeDisplay> recipes = DaldaLorCatalog.recipes(selected, menu);
        if (recipes.isEmpty()) {
            preview = null;
            transfer.inspect(null);
            return true;
        }
        // Prefer the first recipe predicted craftable. If none is, keep the previous index,
        // wrapped into range.
        recipeIndex = IntStream.range(0, recipes.size()).filter(i -> predictedReady(recipes.get(i))).findFirst()
                .orElse(Math.floorMod(recipeIndex, recipes.size()));
        preview = recipes.get(recipeIndex);
        transfer.inspect(preview);
        boolean ctrl = InputConstants.isKeyDown(InputConstants.KEY_LCONTROL) || InputConstants.isKeyDown(InputConstants.KEY_RCONTROL);
        boolean shift = InputConstants.isKeyDown(InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(InputConstants.KEY_RSHIFT);
        // Ctrl crafts missing ingredients instead of filling. Otherwise shift is passed to fill.
        if (ctrl) transfer.craftMissing(); else transfer.fill(shift);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (!visible || !isMouseOver(mouseX, mouseY) || deltaY == 0) return false;
        // Scrolling down advances a page and wraps at either end.
        page = Math.floorMod(page + (deltaY < 0 ? 1 : -1), pages());
        icons.clear();
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        return visible && search.isFocused() && search.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the search box is focused, every key except Escape is consumed. Escape is left
        // unhandled so the screen can act on it.
        if (visible && search.isFocused() && !event.isEscape()) {
            search.keyPressed(event);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        return visible && search.isFocused();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return visible && search.isFocused() && search.charTyped(event);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= left && mouseX < left + WIDTH && mouseY >= top && mouseY < top + panelHeight;
    }

    @Override
    public boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int imageWidth, int imageHeight) {
        // Only the panel's own bounds count, so clicks on the host screen are reported as outside.
        return !isMouseOver(mouseX, mouseY);
    }

    @Override
    public boolean capturesInput() {
        // The null check covers calls made before layout has created the search box.
        return visible && search != null && search.isFocused();
    }

    @Override
    public void setFocused(boolean value) {
        focused = value;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    protected WidgetSprites getFilterButtonTextures() {
        return RECIPE_BUTTON_SPRITES;
    }

    @Override
    protected boolean isCraftingSlot(Slot slot) {
        return false;
    }

    @Override
    protected void selectMatchingRecipes(RecipeCollection recipes, StackedItemContents contents) { }

    @Override
    protected Component getRecipeFilterName() {
        return Component.literal("Recipe Tree");
    }

    @Override
    protected void fillGhostRecipe(GhostSlots ignored, RecipeDisplay display, ContextMap context) { }

    @Override
    public void fillGhostRecipe(RecipeDisplay display) {
        preview = display;
        transfer.inspect(display);
    }

    @Override
    public NarratableEntry.NarrationPriority narrationPriority() {
        return visible && focused ? NarratableEntry.NarrationPriority.FOCUSED : NarratableEntry.NarrationPriority.NONE;
    }

    @Override
    public void updateNarration(NarrationElementOutput output) {
        if (!visible) return;
        for (AbstractWidget widget : widgets) if (widget.isFocused()) widget.updateNarration(output);
    }

    @Override
    public boolean preeditUpdated(PreeditEvent event) {
        return visible && search.isFocused() && search.preeditUpdated(event);
    }

    /**
     * An item drawn in the grid, with the top-left corner of its 18x18 cell in screen pixels.
     */
    private record Icon(ItemStack stack, int x, int y) { }
}
