/*
 * Shows a recipe browser. A left pane appears only while a query item is set and shows either that
 * item's recipes, grouped by crafting station, or its acquisition sources. A paged catalog grid on
 * the right is filtered by the search box. init works out the layout and recreates every widget,
 * then runs rebuild (grouping and clamping recipes) and updateResults (filtering the catalog);
 * navigate and goBack swap the query and rerun init. Item icons are recorded into icons while
 * rendering, and clicks and tooltips hit-test that list, so hit areas always match the last drawn
 * frame. View state is read from DaldaLorState in the constructor and written back by remember on
 * close or removal.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixravo.acquisition.AcquisitionSource;
import dev.daldalor.guide.GuideClient;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import org.lwjgl.glfw.GLFW;

/**
 * Recipe browser with a recipe or sources pane on the left, shown only while a query is set, and a
 * paged item catalog on the right. Its view state is copied into DaldaLorState whenever the
 * screen closes or is removed.
 */
final class RecipeBrowserScreen extends Screen {
    /**
     * RECIPE_WIDTH is the left pane's width, STEP is the grid pitch (an 18 px slot plus a 1 px
     * gap), and SLOT is the square hit and highlight size of one icon.
     */
    private static final int RECIPE_WIDTH = 230, STEP = 19, SLOT = 18;
    private final Screen parent;
    /**
     * Snapshots of earlier views: navigate pushes one and goBack pops one, so Back returns to the
     * previous query together with its source-pane position.
     */
    private final ArrayDeque<View> history = new ArrayDeque<>();
    /**
     * Hit areas of the icons drawn in the last frame. Anything that changes what is on screen
     * clears this list so stale areas cannot be clicked before the next render refills it.
     */
    private final List<Icon> icons = new ArrayList<>();
    private boolean sourceView;
    private int sourceCategory, sourcePage, sourceScroll;
    /**
     * Compared each tick against RecipeAcquisition.revision; refreshSources stores the current
     * value, so the sources are reloaded once each time the revision moves.
     */
    private int sourceRevision = -1;
    private List<String> sourceCategories = List.of();
    private List<AcquisitionSource> sourceEntries = List.of();
    private Button sourcesButton, guideButton;
    private Query query;
    private List<Station> stations = List.of();
    /**
     * catalog is loaded lazily on the first init and kept for the life of the screen; results is
     * the filtered subset that is paged and drawn.
     */
    private List<RecipeItemSearch.Entry> catalog, results = List.of();
    /**
     * Bit i of missingMask marks ingredient slot i of the current recipe as missing, as reported
     * by a transfer status; every recipe or station change resets it to 0.
     */
    private int left, top, panelWidth, panelHeight, catalogLeft, catalogWidth, columns, rows, page, missingMask;
    /**
     * Consumed by the first init only; later inits keep whatever focus the search box already had.
     */
    private boolean focusOnOpen = true;
    private List<ItemStack> missing = List.of();
    private EditBox search;
    private Button previousStation, nextStation, previousRecipe, nextRecipe, back, transfer, previousPage, nextPage, star;
    /**
     * When set, left-clicking a catalog icon hands out a copy of the item instead of opening its
     * recipes.
     */
    private BiConsumer<ItemStack, Boolean> giveItem;
    private DaldaLorTransfer actions;
    /**
     * Mouse position saved during rendering so drawRecipePane can tell whether to show the red
     * missing-slot overlay.
     */
    private int mouseX, mouseY;

    /**
     * Switches to give mode and drops any restored query, so the screen opens with only the
     * full-width catalog. Returns this so it can be chained after a constructor.
     */
    RecipeBrowserScreen cheated(BiConsumer<ItemStack, Boolean> give) {
        giveItem = give;
        query = null;
        sourceView = false;
        return this;
    }

    /**
     * Restores the last session from DaldaLorState. A query is rebuilt only when the saved stack
     * is non-empty, and the stack is copied so the query and the saved state never share it.
     */
    RecipeBrowserScreen(Screen parent) {
        super(Component.literal("Recipe Tree"));
        this.parent = parent;
        DaldaLorState.load();
        sourceView = DaldaLorState.sourcesView;
        sourceCategory = DaldaLorState.sourceCategory;
        sourcePage = DaldaLorState.sourcePage;
        sourceScroll = DaldaLorState.sourceScroll;
        page = DaldaLorState.page;
        if (!DaldaLorState.last.isEmpty()) query = new Query(DaldaLorState.last.copy(), DaldaLorState.usage, DaldaLorState.station, DaldaLorState.recipe, DaldaLorState.stationFilter);
    }

    /**
     * Opens straight onto one item. The saved source-pane position is reset to its start, and the
     * saved query is replaced by a count-one copy of the stack; an empty stack leaves no query, so
     * only the catalog shows.
     */
    RecipeBrowserScreen(Screen parent, ItemStack stack, boolean usage) {
        this(parent);
        sourceView = false;
        sourceScroll = 0;
        sourcePage = 0;
        sourceCategory = 0;
        query = stack.isEmpty() ? null : new Query(stack.copyWithCount(1), usage, 0, 0, null);
    }

    /**
     * Lists the recipes of one station: the non-null catalogStation makes rebuild call
     * findStationRecipes instead of looking recipes up by the item.
     */
    RecipeBrowserScreen(Screen parent, ItemStack machine, Item station) {
        this(parent, machine, false);
        query = new Query(machine.copy(), false, 0, 0, station);
    }
    
    /**
     * Drops keyboard focus from both the search box and the screen, so typed keys reach the
     * screen's own handlers again.
     */
    void blurSearch() {
        if (search != null) search.setFocused(false);
        setFocused(null);
    }
    
    /**
     * Has an effect only before the first init, which is where focusOnOpen is read and cleared.
     */
    RecipeBrowserScreen unfocused() {
        focusOnOpen = false;
        return this;
    }
    
    /**
     * True only when the parent is a container screen whose menu is the player's open menu and is
     * a RecipeBookMenu. The cast in transferSupported and the transfer button both rely on this
     * check.
     */
    private boolean craftingParent() {
        return parent instanceof AbstractContainerScreen<?> s && minecraft.player != null && s.getMenu() == minecraft.player.containerMenu && s.getMenu() instanceof RecipeBookMenu;
    }
    /**
     * Assumes query.station and query.recipe are in range, which rebuild ensures through clamping
     * and the change methods ensure through floorMod.
     */
    private RecipeDisplay recipe() { return query == null || stations.isEmpty() ? null : stations.get(query.station).recipes.get(query.recipe); }
    /**
     * Runs on every resize and navigation. The search text and its focus are read before
     * clearWidgets so that recreating the box keeps them.
     */
    @Override protected void init() {
        String text = search == null ? DaldaLorState.search : search.getValue();
        boolean focus = focusOnOpen || search != null && search.isFocused();
        focusOnOpen = false;
        clearWidgets();
        // For a 900×500 window: panelWidth 760, panelHeight 420; with a query, catalogLeft is
        // left+236, catalogWidth 524, columns (524−16)/19 = 26 and rows (420−83)/19 = 17.
        panelWidth = Math.min(width - 12, 760);
        panelHeight = Math.min(height - 12, 420);
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        catalogLeft = left + (query == null ? 0 : RECIPE_WIDTH + 6);
        catalogWidth = panelWidth - (catalogLeft - left);
        columns = Math.max(1, (catalogWidth - 16) / STEP);
        rows = Math.max(1, (panelHeight - 83) / STEP);
        // In source view the navigation row sits near the bottom to leave room for details, but
        // never above 119; panelHeight 420 puts it at 339.
        int navY = sourceView ? Math.max(119, panelHeight - 81) : 119;
        if (query != null) {
            previousStation = button("‹", left + 8, top + 8, 20, () -> changeStation(-1));
            nextStation = button("›", left + RECIPE_WIDTH - 28, top + 8, 20, () -> changeStation(1));
            back = button("↶", left + 8, top + navY, 25, this::goBack);
            previousRecipe = button("‹", left + 45, top + navY, 20, () -> changeRecipe(-1));
            nextRecipe = button("›", left + RECIPE_WIDTH - 65, top + navY, 20, () -> changeRecipe(1));
            transfer = button("✔", left + RECIPE_WIDTH - 29, top + navY, 21, this::transfer);
            // Results are refreshed as well because the Saved filter may list bookmarks, and
            // updateButtons swaps the star glyph.
            star = button("☆", left + 8, top + navY + 26, 42, () -> { DaldaLorState.toggle(query.stack); updateResults(); updateButtons(); });
            button("List", left + 8, top + navY + 47, 42, () -> { ShoppingList.add(query.stack, 1); DaldaLorState.save(); });
            button("Inputs", left + 56, top + navY + 47, 77, () -> { RecipeDisplay chosen = recipe(); if (chosen != null) ShoppingList.ingredients(chosen, 1); });
            button("Browse", left + 56, top + navY + 26, 77, () -> navigate(null));
            guideButton = button("Guide", left + 137, top + navY + 47, 85, () -> GuideClient.open(this, query.stack));
            // Hidden at first; tick shows it once GuideClient reports an article for the item.
            guideButton.visible = false;
            // Toggling calls init again so the label, the button positions and the source data are
            // all rebuilt for the new mode.
            sourcesButton = button(sourceView ? "Recipes" : "Sources", left + 137, top + navY + 26, 85, () -> { sourceView = !sourceView; sourceScroll = 0; init(); });
        }
        button("Shopping", catalogLeft + catalogWidth - 127, top + 6, 60, () -> minecraft.gui.setScreen(new ShoppingListScreen(this)));
        button("Guides", catalogLeft + catalogWidth - 63, top + 6, 55, () -> GuideClient.open(this));
        search = addRenderableWidget(new EditBox(font, catalogLeft + 8, top + 33, catalogWidth - 86, 18, Component.literal("Name/ID, @mod or #tag")));
        search.setMaxLength(100);
        search.setHint(Component.literal("Name/ID, @mod or #tag"));
        search.setTooltip(Tooltip.create(Component.literal("Plain text: item name/ID. @mod, #tag, type:tool, colour:purple, category:building. name: and id: restrict fields; all: searches all metadata. Combine terms; quote phrases, e.g. @\"Experience Works\".")));
        search.setValue(text);
        // Any edit starts again from the first page so the page index cannot point past the new
        // result count.
        search.setResponder(value -> { page = 0; updateResults(); });
        search.setFocused(focus);
        if (focus) setFocused(search);
        var saved = addRenderableWidget(Checkbox.builder(Component.literal("Saved"), font).pos(catalogLeft + catalogWidth - 68, top + 33).maxWidth(60).selected(DaldaLorState.bookmarksTab).onValueChange((box, value) -> { DaldaLorState.bookmarksTab = value; page = 0; updateResults(); DaldaLorState.save(); }).build());
        saved.setTooltip(Tooltip.create(Component.literal("Only show bookmarked items. Search still applies.")));
        previousPage = button("‹", catalogLeft + 8, top + panelHeight - 26, 22, () -> changePage(-1));
        nextPage = button("›", catalogLeft + catalogWidth - 30, top + panelHeight - 26, 22, () -> changePage(1));
        if (catalog == null) catalog = DaldaLorCatalog.items();
        // rebuild must run before updateResults, since the catalog width and the grid size depend
        // on whether a query is set.
        rebuild();
        updateResults();
    }
    private Button button(String label, int x, int y, int w, Runnable action) { return addRenderableWidget(Button.builder(Component.literal(label), b -> action.run()).bounds(x, y, w, 18).build()); }
    /**
     * Groups the found recipes by the item of their crafting station, in the order they are first
     * met, and moves the crafting table group to the front. Each group holds at least one recipe,
     * so the later clamping is safe. Without a level, no stations are built and the pane shows "No
     * recipes found".
     */
    private void rebuild() {
        icons.clear();
        stations = List.of();
        if (actions != null) actions.inspect(null);
        missingMask = 0;
        missing = List.of();
        if (query != null && minecraft.level != null) {
            ContextMap context = SlotDisplayContext.fromLevel(minecraft.level);
            LinkedHashMap<Item, Station> grouped = new LinkedHashMap<>();
            for (RecipeDisplay display : query.catalogStation == null ? RecipePreview.findRecipes(minecraft, query.stack, query.usage, context) : RecipePreview.findStationRecipes(query.catalogStation, context)) {
                ItemStack icon = display.craftingStation().resolveForFirstStack(context);
                grouped.computeIfAbsent(icon.getItem(), k -> new Station(icon, new ArrayList<>())).recipes.add(display);
            }
            List<Station> ordered = new ArrayList<>();
            Station crafting = grouped.remove(Items.CRAFTING_TABLE);
            if (crafting != null) ordered.add(crafting);
            ordered.addAll(grouped.values());
            stations = List.copyOf(ordered);
            // Restored indices may be out of date. A saved station 3 with only two groups becomes
            // 1, and the recipe index is capped at that group's size minus one.
            int station = Math.min(query.station, Math.max(0, stations.size() - 1));
            int recipe = stations.isEmpty() ? 0 : Math.min(query.recipe, stations.get(station).recipes.size() - 1);
            query = new Query(query.stack, query.usage, station, recipe, query.catalogStation);
        }
        refreshSources();
        updateButtons();
    }
    /**
     * Does nothing before init has created the search box and loaded the catalog.
     */
    private void updateResults() {
        if (search == null || catalog == null) return;
        List<RecipeItemSearch.Entry> source = catalog;
        if (DaldaLorState.bookmarksTab) source = DaldaLorCatalog.bookmarks();
        results = DaldaLorCatalog.filter(source, search.getValue());
        // pages() is at least 1, so the upper bound is never below 0.
        page = Math.clamp(page, 0, pages() - 1);
        previousPage.active = nextPage.active = pages() > 1;
        icons.clear();
    }
    /**
     * Ceiling division with a minimum of one page: 442 slots per page and 900 results give 3
     * pages, and 0 results still give 1.
     */
    private int pages() {
        int size = columns * rows;
        int count = results.size();
        return Math.max(1, (count + size - 1) / size);
    }
    /**
     * Wraps around, so going back from page 0 lands on the last page.
     */
    private void changePage(int direction) { page = Math.floorMod(page + direction, pages()); icons.clear(); }
    /**
     * Saves the current view before switching, so goBack can restore it. A null query returns to
     * the catalog alone.
     */
    private void navigate(Query next) {
        history.push(new View(query, sourceView, sourceCategory, sourcePage, sourceScroll));
        sourceView = false;
        sourceScroll = 0;
        sourcePage = 0;
        sourceCategory = 0;
        query = next;
        search.setFocused(false);
        setFocused(null);
        init();
    }
    /**
     * With an empty history, Back first clears the query to show the plain catalog; once there is
     * no query left, it does nothing.
     */
    private void goBack() {
        if (!history.isEmpty()) {
            View view = history.pop();
            query = view.query;
            sourceView = view.sources;
            sourceCategory = view.category;
            sourcePage = view.page;
            sourceScroll = view.scroll;
        } else {
            if (query == null) return;
            query = null;
            sourceView = false;
        }
        init();
    }
    private void changeStation(int direction) {
        // In source view the station arrows cycle through source categories instead, starting
        // again at the first entry and the top of its details.
        if (sourceView) { if (!sourceCategories.isEmpty()) sourceCategory = Math.floorMod(sourceCategory + direction, sourceCategories.size()); sourceScroll = 0; sourcePage = 0; updateButtons(); return; }
        if (stations.isEmpty()) return;
        // A new station starts at its first recipe, and the inspected recipe and missing marks are
        // dropped because they belonged to the old one.
        query = new Query(query.stack, query.usage, Math.floorMod(query.station + direction, stations.size()), 0, query.catalogStation);
        if (actions != null) actions.inspect(null);
        missingMask = 0;
        missing = List.of();
        updateButtons();
    }
    private void changeRecipe(int direction) {
        if (sourceView) { var entries = selectedSources(); if (!entries.isEmpty()) sourcePage = Math.floorMod(sourcePage + direction, entries.size()); sourceScroll = 0; updateButtons(); return; }
        if (stations.isEmpty()) return;
        query = new Query(query.stack, query.usage, query.station, Math.floorMod(query.recipe + direction, stations.get(query.station).recipes.size()), query.catalogStation);
        if (actions != null) actions.inspect(null);
        missingMask = 0;
        missing = List.of();
        updateButtons();
    }
    /**
     * Before init has built the query widgets there is nothing to update. In source view the same
     * arrows serve categories and entries, so their active state is set from source counts
     * instead.
     */
    private void updateButtons() {
        if (query == null || transfer == null) return;
        previousStation.active = nextStation.active = stations.size() > 1;
        previousRecipe.active = nextRecipe.active = !stations.isEmpty() && stations.get(query.station).recipes.size() > 1;
        if (sourceView) { previousStation.active = nextStation.active = sourceCategories.size() > 1; previousRecipe.active = nextRecipe.active = selectedSources().size() > 1; }
        back.active = true;
        star.setMessage(Component.literal(DaldaLorState.contains(query.stack) ? "★" : "☆"));
        checkTransfer();
    }
    /**
     * Creates the transfer helper on first use, bound to the player's open menu (craftingParent
     * ensures it is a RecipeBookMenu), and re-inspects the shown recipe on every call, so it
     * follows recipe changes.
     */
    private boolean transferSupported() {
        if (sourceView || !craftingParent()) return false;
        if (actions == null) actions = new DaldaLorTransfer((RecipeBookMenu) minecraft.player.containerMenu);
        actions.inspect(recipe());
        return actions.supported();
    }
    private void setAvailable(boolean available) {
        if (transfer == null) return;
        // Even when the helper reports the recipe as available, the button stays inactive unless
        // this screen was opened over the player's crafting menu.
        transfer.active = available && craftingParent();
        transfer.setMessage(Component.literal("✔").withStyle(transfer.active ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        transfer.setTooltip(Tooltip.create(Component.literal(transfer.active ? "Fill recipe. Shift: maximum batch." : "Missing ingredients glow red here. Middle-click to bookmark missing items.")));
    }
    /**
     * Called each tick as well as on button updates, so visibility and availability keep up with
     * inventory changes.
     */
    private void checkTransfer() {
        if (query == null || transfer == null) return;
        transfer.visible = transferSupported();
        setAvailable(transfer.visible && actions.available());
    }
    /**
     * Receives a server transfer status. The helper's current status is what gets applied, and it
     * supplies the missing-slot mask and list used for the overlay and for bookmarking.
     */
    void transferStatus(RecipeTransferPayload.Status status) {
        if (actions == null) return;
        actions.receive(status);
        RecipeTransferPayload.Status value = actions.status();
        if (value != null) { missingMask = value.missingMask(); missing = value.missing(); setAvailable(value.available()); }
    }
    @Override public void tick() {
        super.tick();
        if (query != null && guideButton != null) guideButton.visible = GuideClient.hasArticle(query.stack);
        // Reloads the sources when acquisition data has changed, for example after a server reply
        // ends the loading state.
        if (sourceRevision != RecipeAcquisition.revision) { refreshSources(); updateButtons(); }
        if (actions != null) actions.tick();
        checkTransfer();
    }
    /**
     * Fills the crafting grid (at the maximum batch when Shift is held) and then returns to the
     * parent screen.
     */
    private void transfer() { if (craftingParent() && transfer.active && actions != null) { actions.fill(shift()); onClose(); } }
    private static boolean shift() { return InputConstants.isKeyDown(InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(InputConstants.KEY_RSHIFT); }
    private boolean overTransfer(double x, double y) { return query != null && transfer != null && transfer.visible && x >= transfer.getX() && x < transfer.getX() + transfer.getWidth() && y >= transfer.getY() && y < transfer.getY() + SLOT; }
    /**
     * Repeats drawRecipePane's geometry to find the arrow between grid and result. For a 3-column
     * recipe the grid starts at left+65, so the arrow area is x from left+126 to left+145.
     */
    private boolean overRecipeArrow(double x, double y) {
        if (query == null || recipe() == null || minecraft.level == null) return false;
        RecipePreview.Layout layout = RecipePreview.layout(recipe(), SlotDisplayContext.fromLevel(minecraft.level));
        if (layout == null) return false;
        int start = left + (RECIPE_WIDTH - layout.columns() * STEP - 42) / 2, arrow = start + layout.columns() * STEP;
        return x >= arrow + 4 && x < arrow + 23 && y >= top + 69 && y < top + 90;
    }
    private void bookmarkMissing() { for (ItemStack item : missing) DaldaLorState.add(item); DaldaLorState.save(); updateResults(); }
    @Override public boolean keyPressed(KeyEvent event) {
        // Backspace means Back unless it is needed to delete text in a focused, non-empty search
        // box.
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE && (!search.isFocused() || search.getValue().isEmpty())) { goBack(); return true; }
        // While searching, every key except Escape and Tab goes only to the box, so letters do not
        // trigger screen hotkeys.
        if (search.isFocused() && !event.isEscape() && event.key() != GLFW.GLFW_KEY_TAB) { search.keyPressed(event); return true; }
        return super.keyPressed(event);
    }
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean twice) {
        // A click anywhere outside the search box removes its focus.
        boolean inside = search.isMouseOver(event.x(), event.y());
        if (!inside) { search.setFocused(false); setFocused(null); }
        // Middle-clicking the inactive transfer button or the recipe arrow bookmarks every missing
        // ingredient.
        if (event.button() == 2 && transfer != null && !transfer.active && (overTransfer(event.x(), event.y()) || overRecipeArrow(event.x(), event.y()))) {
            bookmarkMissing();
            return true;
        }
        Icon icon = iconAt(event.x(), event.y());
        if (icon != null) {
            if (event.button() == 2) { DaldaLorState.toggle(icon.stack); updateResults(); return true; }
            // Left-click opens the item's recipes (or gives it) and right-click opens its uses. Other
            // buttons fall through to the widgets.
            if (event.button() == 0 || event.button() == 1) {
                // In give mode, holding R makes left-click open recipes instead of giving; Shift
                // is passed on as the second argument.
                if (giveItem != null && event.button() == 0 && !InputConstants.isKeyDown(GLFW.GLFW_KEY_R)) { giveItem.accept(icon.stack.copy(), shift()); return true; }
                navigate(new Query(icon.stack.copy(), event.button() == 1, 0, 0, null));
                return true;
            }
        }
        return super.mouseClicked(event, twice);
    }
    @Override public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Scrolling down (negative vertical) moves one detail line further; the upper limit is
        // applied in drawSources, which knows the line count.
        if (sourceView && x >= left && x < left + RECIPE_WIDTH && y >= top + 53 && y < top + panelHeight - 85) { sourceScroll = Math.max(0, sourceScroll + (vertical < 0 ? 1 : -1)); return true; }
        // Over the catalog grid, each scroll step turns one page and wraps around at either end.
        if (vertical != 0 && x >= catalogLeft && x < catalogLeft + catalogWidth && y >= top + 53 && y < top + panelHeight - 28) { changePage(vertical < 0 ? 1 : -1); return true; }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }
    /**
     * icons is emptied first and refilled by every drawIcon call below, so click hit-tests follow
     * exactly what this frame showed.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float tick) {
        mouseX = x;
        mouseY = y;
        extractTransparentBackground(g);
        icons.clear();
        if (query != null) drawRecipePane(g);
        MachineScreenStyle.panel(g, catalogLeft, top, catalogWidth, panelHeight, MachineScreenStyle.ENERGETIC);
        int start = page * columns * rows;
        g.text(font, "Recipe Tree", catalogLeft + 8, top + 10, -14344142, false);
        for (int i = start; i < Math.min(results.size(), start + columns * rows); i++) {
            int n = i - start;
            // Index n fills the grid row by row: with 26 columns, n = 27 lands in column 1 of row
            // 1.
            drawIcon(g, results.get(i).stack(), catalogLeft + 8 + n % columns * STEP, top + 57 + n / columns * STEP, false);
        }
        String number = page + 1 + " / " + pages();
        MachineScreenStyle.centeredText(g, font, number, catalogLeft + catalogWidth / 2, top + panelHeight - 21, -14344142);
        if (results.isEmpty()) g.text(font, DaldaLorState.bookmarksTab ? (DaldaLorState.bookmarks.isEmpty() ? "No bookmarks yet" : "No matching bookmarks") : "No matching items", catalogLeft + 8, top + 61, -14344142, false);
        super.extractRenderState(g, x, y, tick);
        Icon hovered = iconAt(x, y);
        if (hovered != null) g.setTooltipForNextFrame(font, hovered.stack, x, y);
    }
    private void drawRecipePane(GuiGraphicsExtractor g) {
        if (sourceView) { drawSources(g); return; }
        MachineScreenStyle.panel(g, left, top, RECIPE_WIDTH, 200, MachineScreenStyle.ENERGETIC);
        center(g, Component.literal((query.usage ? "Uses: " : "Recipes: ") + query.stack.getHoverName().getString()), left + RECIPE_WIDTH / 2, top + 34, RECIPE_WIDTH - 16);
        if (stations.isEmpty()) center(g, Component.literal("No recipes found"), left + RECIPE_WIDTH / 2, top + 76, RECIPE_WIDTH - 16);
        else {
            Station station = stations.get(query.station);
            center(g, station.icon.getHoverName(), left + RECIPE_WIDTH / 2, top + 13, RECIPE_WIDTH - 62);
            center(g, Component.literal(query.recipe + 1 + " / " + station.recipes.size()), left + RECIPE_WIDTH / 2, top + 124, 80);
            RecipeDisplay display = recipe();
            ContextMap context = SlotDisplayContext.fromLevel(minecraft.level);
            RecipePreview.Layout layout = RecipePreview.layout(display, context);
            if (layout != null) {
                // Centres the grid together with 42 px for the arrow and the result: 3 columns
                // give (230 − 57 − 42) / 2 = 65.
                int gridX = left + (RECIPE_WIDTH - layout.columns() * STEP - 42) / 2;
                int middle = top + 79;
                // Centres the rows around middle: 3 rows start at top + 79 − 28 = top + 51.
                int gridY = middle - layout.rows() * STEP / 2;
                // Slots with several accepted items show a different option every 900 ms.
                long cycle = System.currentTimeMillis() / 900;
                boolean showMissing = overTransfer(mouseX, mouseY) || overRecipeArrow(mouseX, mouseY);
                for (int i = 0; i < layout.rows() * layout.columns(); i++) {
                    ItemStack item = ItemStack.EMPTY;
                    boolean highlighted = false;
                    if (i < layout.ingredients().size()) {
                        List<ItemStack> options = layout.ingredients().get(i).resolveForStacks(context);
                        if (!options.isEmpty()) {
                            // In uses mode, the option that matches the queried item is shown and
                            // highlighted instead of cycling.
                            ItemStack matched = query.usage ? options.stream().filter(s -> RecipePreview.matchesItem(s, query.stack)).findFirst().orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
                            highlighted = !matched.isEmpty();
                            item = highlighted ? matched : options.get(Math.floorMod(cycle, options.size()));
                        }
                    }
                    int px = gridX + i % layout.columns() * STEP, py = gridY + i / layout.columns() * STEP;
                    drawIcon(g, item, px, py, highlighted);
                    // Red tint over missing slots appears only while the pointer is over the
                    // transfer button or the arrow.
                    if (showMissing && (missingMask & 1 << i) != 0) g.fill(px, py, px + SLOT, py + SLOT, 0x77FF3030);
                }
                int end = gridX + layout.columns() * STEP;
                g.text(font, "→", end + 8, middle - 4, transfer != null && transfer.active ? -13335485 : -8949381, false);
                drawIcon(g, display.result().resolveForFirstStack(context), end + 23, middle - 9, false);
            }
        }
        if (guideButton == null || !guideButton.visible) center(g, Component.literal("Middle-click item: bookmark"), left + RECIPE_WIDTH / 2, top + 182, RECIPE_WIDTH - 12);
    }
    /**
     * Always records the revision, even when it clears the data. While loading, categories stay
     * empty so the pane shows the loading message. Categories follow a fixed order, and any
     * unknown ones come last in their first-seen order.
     */
    private void refreshSources() {
        sourceRevision = RecipeAcquisition.revision;
        if (query == null || !sourceView) { sourceEntries = List.of(); sourceCategories = List.of(); return; }
        sourceEntries = RecipeAcquisition.sources(query.stack);
        if (RecipeAcquisition.loading(query.stack)) { sourceCategories = List.of(); return; }
        sourceCategories = sourceEntries.stream().map(AcquisitionSource::category).distinct().sorted(Comparator.comparingInt(c -> switch (c) { case "Drops" -> 0; case "World Generation" -> 1; case "Gathering" -> 2; case "Trading / Rewards" -> 3; default -> 4; })).toList();
        // Keeps restored or stale indices within the new lists, with 0 when a list is empty.
        sourceCategory = Math.clamp(sourceCategory, 0, Math.max(0, sourceCategories.size() - 1));
        sourcePage = Math.clamp(sourcePage, 0, Math.max(0, selectedSources().size() - 1));
    }
    /**
     * Filters again on every call, returning the entries of the selected category in source order.
     */
    private List<AcquisitionSource> selectedSources() { if (sourceCategories.isEmpty()) return List.of(); String cat = sourceCategories.get(sourceCategory); return sourceEntries.stream().filter(s -> s.category().equals(cat)).toList(); }
    private void drawSources(GuiGraphicsExtractor g) {
        MachineScreenStyle.panel(g, left, top, RECIPE_WIDTH, panelHeight, MachineScreenStyle.ENERGETIC);
        center(g, Component.literal(sourceCategories.isEmpty() ? "Acquisition" : sourceCategories.get(sourceCategory)), left + RECIPE_WIDTH / 2, top + 13, RECIPE_WIDTH - 62);
        center(g, query.stack.getHoverName(), left + RECIPE_WIDTH / 2, top + 34, RECIPE_WIDTH - 16);
        int nav = Math.max(119, panelHeight - 81);
        var values = selectedSources();
        if (values.isEmpty()) { center(g, Component.literal(RecipeAcquisition.loading(query.stack) ? "Loading server sources…" : "No indexed sources"), left + RECIPE_WIDTH / 2, top + 65, RECIPE_WIDTH - 16); center(g, Component.literal("Custom mechanics may vary."), left + RECIPE_WIDTH / 2, top + 83, RECIPE_WIDTH - 16); return; }
        // The index is valid because refreshSources and changeRecipe keep it within this list.
        AcquisitionSource source = values.get(sourcePage);
        drawIcon(g, RecipeAcquisition.icon(source.icon()), left + 8, top + 53, false);
        center(g, Component.literal(source.title()), left + 130, top + 58, RECIPE_WIDTH - 50);
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Each detail is wrapped to the pane width and followed by a blank line as a separator.
        for (String detail : source.details()) { lines.addAll(font.split(Component.literal(detail), RECIPE_WIDTH - 20)); lines.add(FormattedCharSequence.EMPTY); }
        // Lines that fit between the title and the navigation row: nav 339 gives (339 − 87) / 10 =
        // 25.
        int visible = Math.max(1, (nav - 87) / 10);
        // This clamp is the upper limit for mouseScrolled's unbounded increment.
        sourceScroll = Math.clamp(sourceScroll, 0, Math.max(0, lines.size() - visible));
        for (int i = 0; i < visible && i + sourceScroll < lines.size(); i++) g.text(font, lines.get(i + sourceScroll), left + 10, top + 79 + i * 10, -14344142, false);
        center(g, Component.literal(sourcePage + 1 + " / " + values.size()), left + RECIPE_WIDTH / 2, top + nav + 5, 80);
        if (lines.size() > visible) center(g, Component.literal("Scroll for details " + (sourceScroll + 1) + "/" + Math.max(1, lines.size() - visible + 1)), left + RECIPE_WIDTH / 2, top + panelHeight - 16, RECIPE_WIDTH - 12);
    }
    /**
     * Cuts the text to the given width before centring, so long names are clipped instead of
     * overflowing.
     */
    private void center(GuiGraphicsExtractor g, Component text, int x, int y, int width) { var line = Language.getInstance().getVisualOrder(font.substrByWidth(text, width)); g.text(font, line, x - font.width(line) / 2, y, -14344142, false); }
    /**
     * Empty slots are drawn but not recorded, so they cannot be clicked. Bookmarked items get a
     * small corner marker.
     */
    private void drawIcon(GuiGraphicsExtractor g, ItemStack stack, int x, int y, boolean highlight) {
        RecipePreview.drawSlot(g, font, stack, x, y, highlight);
        if (!stack.isEmpty()) {
            icons.add(new Icon(stack, x, y));
            if (DaldaLorState.contains(stack)) g.fill(x + 13, y, x + SLOT - 1, y + 3, -12714);
        }
    }
    /**
     * Returns the first recorded icon whose SLOT-sized square contains the point, or null.
     */
    private Icon iconAt(double x, double y) { for (Icon i : icons) if (x >= i.x && x < i.x + SLOT && y >= i.y && y < i.y + SLOT) return i; return null; }
    /**
     * Skipped if init never ran. Otherwise stores a copy of the query stack, or an empty stack and
     * zeros when no query is open, then saves.
     */
    private void remember() { if (search == null) return; DaldaLorState.sourcesView = sourceView; DaldaLorState.sourceCategory = sourceCategory; DaldaLorState.sourcePage = sourcePage; DaldaLorState.sourceScroll = sourceScroll; DaldaLorState.search = search.getValue(); DaldaLorState.page = page; DaldaLorState.last = query == null ? ItemStack.EMPTY : query.stack.copy(); DaldaLorState.usage = query != null && query.usage; DaldaLorState.station = query == null ? 0 : query.station; DaldaLorState.recipe = query == null ? 0 : query.recipe; DaldaLorState.stationFilter = query == null ? null : query.catalogStation; DaldaLorState.save(); }
    @Override public void removed() { remember(); super.removed(); }
    @Override public void onClose() { remember(); minecraft.gui.setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
    /**
     * A null catalogStation means recipes are looked up by the item; station and recipe index into
     * the grouped list built by rebuild.
     */
    private record Query(ItemStack stack, boolean usage, int station, int recipe, Item catalogStation) {}
    /**
     * Snapshot pushed by navigate and restored by goBack.
     */
    private record View(Query query, boolean sources, int category, int page, int scroll) {}
    private record Station(ItemStack icon, List<RecipeDisplay> recipes) {}
    private record Icon(ItemStack stack, int x, int y) {}
}
