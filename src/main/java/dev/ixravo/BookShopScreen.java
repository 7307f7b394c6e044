/*
 * Screen for a book shop menu. On the right it shows a searchable, paged list of offer buttons,
 * and above the slots the progress toward paying for the selected offer. When the menu has
 * storage, its slots appear either in a side column or, when the window is narrower than 416
 * pixels, in a compact grid below the offers. Each click goes to the server as an inventory button
 * id: 0 and 1 turn the storage page, and 2 plus an offer index selects that offer. The search text
 * builds matches, which page and the row buttons index into. Storage paging comes from the menu
 * and is refreshed every tick.
 */
package dev.ixravo;

import dev.ixravo.block.BookShopMenu;
import dev.ixravo.mixin.ContainerScreenDimensionsAccessor;
import dev.ixravo.mixin.SlotPositionAccessor;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

final class BookShopScreen extends AbstractContainerScreen<BookShopMenu> {
    private static final int SHOP_WIDTH = 320;
    private static final int WIDE_WIDTH = 416;
    private static final int SHOP_HEIGHT = 204;
    private static final int COMPACT_HEIGHT = 234;
    private static final String KEY = "container.experience_works.book_shop.";
    /**
     * Holds 7 buttons in the normal layout and 4 in the compact layout. It is rebuilt on each
     * init.
     */
    private Button[] rows;
    private final MachineScreenStyle.Palette palette;
    /**
     * Indices into menu.offers() whose names contain the search term, kept in offer order.
     */
    private List<Integer> matches = List.of();
    private EditBox search;
    private Button previous;
    private Button next;
    private Button storagePrevious;
    private Button storageNext;
    private boolean compactStorage;
    /**
     * Zero-based page into matches, with rows.length entries per page.
     */
    private int page;

    BookShopScreen(BookShopMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, SHOP_WIDTH, SHOP_HEIGHT);
        inventoryLabelY = 111;
        // Tier 3 and any unlisted tier fall through to the emblazoned palette.
        palette = switch (menu.tier()) {
            case 1 -> MachineScreenStyle.INFUSED;
            case 2 -> MachineScreenStyle.ENERGETIC;
            case 4 -> MachineScreenStyle.ENDERIC;
            default -> MachineScreenStyle.EMBLAZONED;
        };
    }

    @Override
    protected void init() {
        // init runs again on resize and creates a new search box, so the old text is read first
        // and restored below.
        String query = search == null ? "" : search.getValue();
        compactStorage = menu.hasStorage() && width < WIDE_WIDTH;
        ContainerScreenDimensionsAccessor dimensions = (ContainerScreenDimensionsAccessor) (Object) this;
        // The image size must be set before super.init, which centres leftPos and topPos from it.
        dimensions.ixravo$setImageWidth(menu.hasStorage() && !compactStorage ? WIDE_WIDTH : SHOP_WIDTH);
        dimensions.ixravo$setImageHeight(compactStorage ? COMPACT_HEIGHT : SHOP_HEIGHT);
        // Slots are moved before the widgets are laid out, to match the layout chosen above.
        positionStorageSlots();
        super.init();
        search = addRenderableWidget(new EditBox(
                font, leftPos + 180, topPos + 9, 131, 18, Component.translatable(KEY + "search")
        ));
        search.setHint(Component.translatable(KEY + "search"));
        search.setValue(query);
        search.setResponder(this::filter);
        rows = new Button[compactStorage ? 4 : 7];
        for (int row = 0; row < rows.length; row++) {
            int offset = row;
            // The offer is looked up when the button is clicked, so the id follows the current
            // page and filter.
            rows[row] = addRenderableWidget(Button.builder(Component.empty(), button ->
                    send(2 + matches.get(page * rows.length + offset)))
                    .bounds(leftPos + 180, topPos + 31 + row * 21, 131, 19).build());
        }
        int offersY = compactStorage ? 116 : 181;
        previous = arrow("‹", 180, offersY, () -> changePage(-1));
        next = arrow("›", 287, offersY, () -> changePage(1));
        if (menu.hasStorage()) {
            int storageY = compactStorage ? 213 : 181;
            storagePrevious = arrow("‹", compactStorage ? 180 : 330, storageY, () -> send(0));
            storageNext = arrow("›", compactStorage ? 287 : 383, storageY, () -> send(1));
            updateStorageButtons();
        }
        // Runs last because updateRows needs rows, previous and next to exist. It also resets the
        // page to 0.
        filter(query);
    }

    private Button arrow(String label, int x, int y, Runnable action) {
        return addRenderableWidget(Button.builder(Component.literal(label), button -> action.run())
                .bounds(leftPos + x, topPos + y, 24, 16).build());
    }

    private void positionStorageSlots() {
        // Side column: 4 columns at x 330. Compact layout: 8 columns at x 175, y 155.
        int columns = compactStorage ? 8 : 4;
        int x = compactStorage ? 175 : 330;
        int y = compactStorage ? 155 : 41;
        // Storage slots start at index 42 and are shown 24 per page.
        for (int index = 42; index < menu.slots.size(); index++) {
            // Each page reuses the same 24 cells. Index 67 gives cell 1, which is column 1 of row
            // 0 in both layouts.
            int cell = (index - 42) % 24;
            SlotPositionAccessor slot = (SlotPositionAccessor) menu.getSlot(index);
            slot.ixravo$setX(x + cell % columns * 18);
            slot.ixravo$setY(y + cell / columns * 18);
        }
    }

    private void filter(String query) {
        // A blank query becomes "", which every name contains, so all offers match.
        String term = query.toLowerCase(Locale.ROOT).strip();
        matches = IntStream.range(0, menu.offers().size())
                .filter(index -> menu.offers().get(index).name().getString()
                        .toLowerCase(Locale.ROOT).contains(term))
                .boxed()
                .toList();
        page = 0;
        updateRows();
    }

    private int pageCount() {
        // There is always at least one page, so the counter reads "1 / 1" with no matches and the
        // clamp's upper bound stays at 0. For example, 15 matches over 7 rows give 3 pages.
        return Math.max(1, Math.ceilDiv(matches.size(), rows.length));
    }

    private void changePage(int direction) {
        // Clamped so the arrows cannot move past the first or last page.
        page = Math.clamp(page + direction, 0, pageCount() - 1);
        updateRows();
    }

    private void updateRows() {
        for (int row = 0; row < rows.length; row++) {
            // For example, page 1 with 7 rows puts row 2 at match offset 9. Rows past the end of
            // matches are hidden.
            int offset = page * rows.length + row;
            Button button = rows[row];
            button.visible = offset < matches.size();
            if (button.visible) {
                int index = matches.get(offset);
                BookShopMenu.Offer offer = menu.offers().get(index);
                button.setMessage(offer.name());
                button.setTooltip(Tooltip.create(
                        price(offer),
                        Optional.of(new PaymentPreview(new ItemStack(offer.payment()))),
                        null
                ));
                // The chosen offer stays highlighted even when the pointer is elsewhere. The
                // lambda reads the selection live at each render.
                button.setOverrideRenderHighlightedSprite(() ->
                        menu.selectedIndex() == index || button.isHoveredOrFocused());
            }
        }
        previous.active = page > 0;
        next.active = page + 1 < pageCount();
    }

    private void updateStorageButtons() {
        storagePrevious.active = menu.storagePage() > 0;
        // Both storage arrows use the page and page count held by the menu.
        storageNext.active = menu.storagePage() + 1 < menu.storagePages();
    }

    private static Component price(BookShopMenu.Offer offer) {
        return Component.translatable(
                KEY + "price",
                offer.cost(),
                new ItemStack(offer.payment()).getHoverName()
        );
    }

    private void send(int id) {
        // Clicks are sent only when gameMode is present.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    static void registerTooltips() {
        // PaymentPreview is both the tooltip data and its renderer, so it is returned as is. Other
        // components get null.
        ClientTooltipComponentCallback.EVENT.register(component ->
                component instanceof PaymentPreview preview ? preview : null);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the search box is focused, every key except Escape and Tab goes to the box
        // and is consumed here.
        if (search.isFocused() && !event.isEscape() && event.key() != GLFW.GLFW_KEY_TAB) {
            search.keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // The storage page can change on the server, so the arrows are re-checked every tick.
        if (menu.hasStorage()) {
            updateStorageButtons();
        }
    }

    @Override
    public void extractBackground(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        MachineScreenStyle.panel(graphics, leftPos, topPos, imageWidth, imageHeight, palette);
        MachineScreenStyle.slots(graphics, leftPos, topPos, menu.slots, palette);
        // Vertical divider between the slot area and the offer list.
        graphics.fill(leftPos + 173, topPos + 8, leftPos + 174, topPos + imageHeight - 8, palette.slotEdge());
        if (compactStorage) {
            // In the compact layout, a horizontal line separates the offers from the storage grid
            // below them.
            graphics.fill(leftPos + 180, topPos + 135, leftPos + 311, topPos + 136, palette.slotEdge());
        } else if (menu.hasStorage()) {
            graphics.fill(leftPos + 319, topPos + 8, leftPos + 320, topPos + imageHeight - 8, palette.slotEdge());
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        label(graphics, Component.translatable(KEY + "book"), 28, 41);
        label(graphics, Component.translatable(KEY + "payment"), 84, 41);
        label(graphics, Component.translatable(KEY + "output"), 149, 41);
        BookShopMenu.Offer offer = menu.selected();
        if (offer == null) {
            label(graphics, Component.translatable(KEY + "select"), 87, 26);
        } else {
            // The amount paid is capped at the cost. With a cost of 5 and 8 held, it shows "5/5".
            int paid = Math.min(offer.cost(), menu.countPayment(offer));
            String progress = paid + "/" + offer.cost();
            // Centres the 16-pixel icon, a 4-pixel gap and the text around x 87. Text 20 pixels
            // wide gives x = 87 - 20 = 67.
            int x = 87 - (font.width(progress) + 20) / 2;
            graphics.item(new ItemStack(offer.payment()), x, 21);
            graphics.text(font, progress, x + 20, 26, 0xFF252032, false);
        }
        label(graphics, Component.literal((page + 1) + " / " + pageCount()), 246, compactStorage ? 120 : 185);
        if (menu.hasStorage()) {
            int center = compactStorage ? 246 : 368;
            // The storage heading and page counter share one centre: x 246 in the compact layout,
            // or x 368 in the side column.
            label(graphics, Component.translatable(compactStorage
                            ? "container.experience_works.adjacent_inventory"
                            : KEY + "storage"), center, compactStorage ? 140 : 14);
            label(
                    graphics,
                    Component.literal((menu.storagePage() + 1) + " / " + menu.storagePages()),
                    center,
                    compactStorage ? 217 : 185
            );
        }
    }

    private void label(GuiGraphicsExtractor graphics, Component text, int center, int y) {
        // Centres the text on the given x using the width of the font.
        graphics.text(font, text, center - font.width(text) / 2, y, 0xFF252032, false);
    }

    /**
     * Tooltip picture: a book icon, then the payment item 20 pixels to the right, in a 36-by-18
     * box.
     */
    private record PaymentPreview(ItemStack payment)
            implements TooltipComponent, ClientTooltipComponent {
        @Override
        public int getHeight(Font font) {
            return 18;
        }

        @Override
        public int getWidth(Font font) {
            return 36;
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
            graphics.item(new ItemStack(Items.BOOK), x, y);
            graphics.item(payment, x + 20, y);
        }
    }
}
