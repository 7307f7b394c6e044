/*
 * Provides entry points for recipe book screens. They swap in the Recipe Tree component when the
 * recipe_library feature is on, find that component on an open screen, draw its slot previews and
 * route server transfer replies to it. Size and tier helpers let the book fit and style itself to
 * its host menu.
 */
package dev.ixravo;

import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.item.PortableCraftingMenu;
import dev.ixravo.mixin.ContainerScreenDimensionsAccessor;
import dev.ixravo.mixin.RecipeBookAccess;
import dev.ixravo.mixin.DaldaLorBookAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.world.inventory.RecipeBookMenu;

/** Hooks used by the recipe book screens to reach the Recipe Tree book. */
public final class DaldaLorUi {
    private DaldaLorUi() {}

    public static RecipeBookComponent<?> replace(RecipeBookComponent<?> original) {
        // The original component is read only for its menu, and it is returned unchanged when the
        // feature is off.
        return GameplayConfig.feature("recipe_library")
                ? new DaldaLorBookComponent(((RecipeBookAccess) original).ixravo$menu())
                : original;
    }

    static DaldaLorBookComponent book(Screen screen) {
        // Yields null unless the screen is a recipe book screen holding the Recipe Tree component,
        // so callers check for null.
        return screen instanceof AbstractRecipeBookScreen<?> book
                && ((DaldaLorBookAccess) book).ixravo$book() instanceof DaldaLorBookComponent tree
                ? tree : null;
    }

    public static void previewBehindSlots(Screen screen, GuiGraphicsExtractor g) {
        DaldaLorBookComponent book = book(screen);
        if (book != null) {
            book.extractGhostBehindSlots(g);
            // Moves drawing to the next stratum so that later slot drawing layers over the ghost
            // previews.
            g.nextStratum();
        }
    }

    public static boolean visible(Screen screen) {
        DaldaLorBookComponent book = book(screen);
        return book != null && book.isVisible();
    }

    public static boolean bookOnly(AbstractContainerScreen<?> screen) {
        // True when the book is showing and the screen is narrower than the image width plus 154 +
        // 12. With an image width of 176, that threshold is 342.
        return visible(screen) && screen.width < ((ContainerScreenDimensionsAccessor) screen).ixravo$imageWidth() + 154 + 12;
    }

    static int hostHeight(RecipeBookMenu menu) {
        Screen screen = Minecraft.getInstance().gui.screen();
        // The open screen's image height is used only if that screen hosts this exact menu.
        // Otherwise the height falls back by menu type and tier.
        if (screen instanceof AbstractContainerScreen<?> host
                && host.getMenu() == menu) return ((ContainerScreenDimensionsAccessor) host).ixravo$imageHeight();
        return menu instanceof EnergeticCraftingTable.Menu table ? table.tier() >= 4 ? 232 : 190 : 166;
    }

    static MachineScreenStyle.Palette palette(RecipeBookMenu menu) {
        // Menus without a tier are styled as tier 2.
        int tier = menu instanceof EnergeticCraftingTable.Menu t ? t.tier()
                : menu instanceof PortableCraftingMenu p ? p.tier() : 2;
        return tier >= 4 ? MachineScreenStyle.ENDERIC : tier == 3 ? MachineScreenStyle.EMBLAZONED
                : tier == 2 ? MachineScreenStyle.ENERGETIC : MachineScreenStyle.INFUSED;
    }

    static void status(RecipeTransferPayload.Status status, Screen screen) {
        // A browser screen takes the status directly, and otherwise the book's transfer filters
        // the reply by request id.
        if (screen instanceof RecipeBrowserScreen browser) {
            browser.transferStatus(status);
            return;
        }
        DaldaLorBookComponent book = book(screen);
        if (book != null) book.transfer.receive(status);
    }
}
