/*
 * Keeps client-side indexes of recipe displays sent by the server and uses them for a hover
 * tooltip that previews one recipe or usage at a time while R is held. register binds the browse
 * key and the guide opener, and installs the network receivers and the disconnect handler. Those
 * handlers queue received displays in PENDING, clear everything on a reset payload or on
 * disconnect, and set the synchronizedRecipes flag. Lookups drain PENDING into RECIPES and USAGES
 * through indexPending first, so indexing happens lazily on the next query. Until a reset payload
 * arrives, findRecipes falls back to the player's recipe book. tooltip returns a Runnable that
 * later draws the panel through render and drawSlot.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.guide.GuideClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;
import org.lwjgl.glfw.GLFW;

/** Hover preview of the recipes and usages of item stacks. */
public final class RecipePreview {
    /**
     * Keyed by each distinct result item. A display with several possible results is listed under
     * each of them.
     */
    private static final Map<Item, List<RecipeDisplay>> RECIPES = new HashMap<>();
    /**
     * Keyed by each distinct ingredient item. Only displays whose type layout supports are listed
     * here.
     */
    private static final Map<Item, List<RecipeDisplay>> USAGES = new HashMap<>();
    /**
     * Displays received from the server but not yet indexed. Each query empties this list.
     */
    private static final List<RecipeDisplay> PENDING = new ArrayList<>();
    /**
     * True after a reset payload and false after disconnect. It decides whether findRecipes reads
     * the indexes or the recipe book.
     */
    private static boolean synchronizedRecipes;
    private static KeyMapping browseKey;

    private RecipePreview() {
    }

    static void register() {
        RecipeAcquisition.register();
        GuideClient.register();
        GuideClient.recipeOpener((parent, item, uses) ->
                Minecraft.getInstance().gui.setScreen(new RecipeBrowserScreen(parent, item, uses)));
        var category = KeyMapping.Category.register(IxraVo.id("recipe_tree"));
        browseKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.recipe_tree", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_R, category));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The first consumeClick records whether any press was queued. The loop below drains
            // the rest of the queue so that extra presses do not trigger a second opening on later
            // ticks.
            boolean openRequested = browseKey.consumeClick();
            while (browseKey.consumeClick()) {
                // A fast double-press must invoke the operation once.
            }
            // The browser opens only in a world with no screen open and with the recipe_library
            // feature on. Presses made while these conditions fail are still consumed, so they are
            // never replayed later.
            if (openRequested && client.player != null && client.level != null && client.gui.screen() == null
                    && GameplayConfig.feature("recipe_library")) {
                client.gui.setScreen(new RecipeBrowserScreen(null).unfocused());
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(RecipeTransferPayload.Status.TYPE,
                (payload, context) -> DaldaLorUi.status(payload, context.client().gui.screen()));
        ClientPlayNetworking.registerGlobalReceiver(RecipePreviewPayload.TYPE, (payload, context) -> {
            // A reset payload clears everything before its own recipes are added, so it replaces
            // the previous set. Payloads without reset only append. The catalogue is invalidated
            // after each payload either way.
            if (payload.reset()) {
                RECIPES.clear();
                USAGES.clear();
                PENDING.clear();
                synchronizedRecipes = true;
            }
            PENDING.addAll(payload.recipes());
            DaldaLorCatalog.invalidate();
        });
        // Disconnect clears all state and sets synchronizedRecipes back to false, so the
        // recipe-book fallback applies again until the next reset payload.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            DaldaLorState.reset();
            RECIPES.clear();
            USAGES.clear();
            PENDING.clear();
            synchronizedRecipes = false;
            DaldaLorCatalog.invalidate();
        });
    }

    /** Returns a deferred recipe preview for the hovered stack, or null when there is none. */
    public static Runnable tooltip(GuiGraphicsExtractor graphics, Font font,
            ItemStack hovered, int mouseX, int mouseY) {
        Minecraft client = Minecraft.getInstance();
        // The tooltip needs a non-empty stack, a loaded level and player, and the R key held down.
        // Otherwise it returns null and nothing is drawn.
        if (hovered.isEmpty() || client.level == null || client.player == null
                || !InputConstants.isKeyDown(GLFW.GLFW_KEY_R)) {
            return null;
        }
        ContextMap context = SlotDisplayContext.fromLevel(client.level);
        // Holding either shift key previews usages instead of recipes.
        boolean usagePreview = InputConstants.isKeyDown(InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(InputConstants.KEY_RSHIFT);
        // Shift selects the USAGES lookup, which tests ingredient slots instead of result slots.
        List<RecipeDisplay> recipes = findRecipes(client, hovered, usagePreview, context);
        if (recipes.isEmpty()) {
            return null;
        }
        // Rotate through the matching recipes, 3.5 s each.
        long time = System.currentTimeMillis();
        // The index comes from the wall clock. For example, at 7000 ms with 3 recipes, 7000 / 3500
        // = 2 and 2 % 3 = 2, so the third recipe is shown. Every tooltip changes in step.
        int index = (int) ((time / 3500L) % recipes.size());
        RecipeDisplay recipe = recipes.get(index);
        // This cannot be null, because findRecipes discards recipes that have no layout.
        Layout layout = layout(recipe, context);
        Component station = recipe.craftingStation().resolveForFirstStack(context).getHoverName();
        Component heading = usagePreview ? Component.literal("Uses · ").append(station) : station;
        // Shift is read again when the Runnable runs. Only in usage mode does render receive the
        // hovered stack for highlighting. With ItemStack.EMPTY, matchesItem rejects every
        // non-empty choice, so no slot is highlighted.
        return () -> render(graphics, font, recipe, layout, context, mouseX, mouseY, time, heading,
                InputConstants.isKeyDown(InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(InputConstants.KEY_RSHIFT) ? hovered : ItemStack.EMPTY);
    }

    /** Opens the recipe browser for a clicked slot while the browse key is held. */
    public static boolean openFromSlot(ItemStack clicked, int button) {
        Minecraft client = Minecraft.getInstance();
        // Button 0 opens recipes and button 1 opens usages. Any other button returns false and
        // leaves the click unhandled.
        boolean usage = button == 1;
        if (clicked.isEmpty() || client.level == null || client.player == null
                || (button != 0 && !usage)
                || !InputConstants.isKeyDown(GLFW.GLFW_KEY_R)) {
            return false;
        }
        // The current screen becomes the parent, so the browser can return to it.
        client.gui.setScreen(new RecipeBrowserScreen(client.gui.screen(), clicked, usage).unfocused());
        return true;
    }

    static List<RecipeDisplay> findRecipes(Minecraft client, ItemStack hovered, boolean usagePreview,
            ContextMap context) {
        indexPending(context);
        Map<Item, List<RecipeDisplay>> index = usagePreview ? USAGES : RECIPES;
        // The indexes are keyed by Item alone, and the recipe-book fallback is unfiltered, so the
        // filter below is still needed. It removes recipes without a layout and keeps only those
        // whose inspected slots resolve to a stack that matchesItem accepts.
        List<RecipeDisplay> source = synchronizedRecipes
                ? index.getOrDefault(hovered.getItem(), List.of())
                : client.player.getRecipeBook().getCollections().stream()
                        .flatMap(collection -> collection.getRecipes().stream())
                        .map(RecipeDisplayEntry::display)
                        .toList();
        return source.stream()
                .filter(recipe -> {
                    Layout layout = layout(recipe, context);
                    if (layout == null) {
                        return false;
                    }
                    // Usage mode inspects the ingredient slots. Recipe mode inspects the single
                    // result slot.
                    List<SlotDisplay> inspected = usagePreview ? layout.ingredients : List.of(recipe.result());
                    return inspected.stream()
                            .flatMap(slot -> slot.resolveForStacks(context).stream())
                            .anyMatch(match -> matchesItem(match, hovered));
                })
                .distinct()
                .toList();
    }

    /**
     * Reads RECIPES only, so it finds nothing before the first payload. Recipes whose result
     * resolved to no stack were never indexed. distinct removes displays listed under several
     * result items.
     */
    static List<RecipeDisplay> findStationRecipes(Item station, ContextMap context) {
        indexPending(context);
        return RECIPES.values().stream().flatMap(Collection::stream).distinct()
                .filter(recipe -> recipe.craftingStation().resolveForFirstStack(context).is(station))
                .toList();
    }

    /** Indexes the pending synchronised recipes by result item and by ingredient item. */
    private static void indexPending(ContextMap context) {
        // Results are indexed for every display, but ingredients only for displays with a layout.
        // An unsupported type can therefore appear as a recipe here but is still filtered out by
        // findRecipes.
        for (RecipeDisplay recipe : PENDING) {
            recipe.result().resolveForStacks(context).stream().map(ItemStack::getItem).distinct()
                    .forEach(item -> RECIPES.computeIfAbsent(item, ignored -> new ArrayList<>()).add(recipe));
            Layout layout = layout(recipe, context);
            if (layout == null) {
                continue;
            }
            layout.ingredients.stream()
                    .flatMap(slot -> slot.resolveForStacks(context).stream())
                    .map(ItemStack::getItem)
                    .distinct()
                    .forEach(item -> USAGES.computeIfAbsent(item, ignored -> new ArrayList<>()).add(recipe));
        }
        // Clearing the list means each display is indexed exactly once, even though both finders
        // call this method.
        PENDING.clear();
    }

    /**
     * Same item and equal potion contents. Two stacks without potion contents compare as equal,
     * but a potion of healing and a water bottle do not.
     */
    static boolean matchesItem(ItemStack candidate, ItemStack hovered) {
        return candidate.is(hovered.getItem())
                && Objects.equals(candidate.get(DataComponents.POTION_CONTENTS),
                hovered.get(DataComponents.POTION_CONTENTS));
    }

    /**
     * A columns × rows grid whose ingredients are read in row-major order. The list may be shorter
     * than the grid, and the extra cells are drawn empty.
     */
    record Layout(int columns, int rows, List<SlotDisplay> ingredients) {
    }

    static Layout layout(RecipeDisplay recipe, ContextMap context) {
        return switch (recipe) {
            case ShapedCraftingRecipeDisplay shaped ->
                    new Layout(shaped.width(), shaped.height(), shaped.ingredients());
            // Shapeless recipes use three columns and (count + 2) / 3 rows, at least one. For
            // example, 4 ingredients give 2 rows and 0 ingredients give 1 row. At a brewing stand
            // station they use a 2 × 1 grid instead.
            case ShapelessCraftingRecipeDisplay shapeless -> {
                int count = shapeless.ingredients().size();
                if (recipe.craftingStation().resolveForFirstStack(context).is(Items.BREWING_STAND)) {
                    yield new Layout(2, 1, shapeless.ingredients());
                }
                yield new Layout(3, Math.max(1, (count + 2) / 3), shapeless.ingredients());
            }
            case FurnaceRecipeDisplay furnace -> new Layout(1, 1, List.of(furnace.ingredient()));
            case StonecutterRecipeDisplay cutter -> new Layout(1, 1, List.of(cutter.input()));
            // The smithing slots appear left to right as template, base and addition. Any other
            // display type returns null, which the finders treat as unsupported.
            case SmithingRecipeDisplay smithing -> new Layout(3, 1,
                    List.of(smithing.template(), smithing.base(), smithing.addition()));
            default -> null;
        };
    }

    private static void render(GuiGraphicsExtractor graphics, Font font, RecipeDisplay recipe,
            Layout layout, ContextMap context, int mouseX, int mouseY, long time, Component station,
            ItemStack hovered) {
        ItemStack result = recipe.result().resolveForFirstStack(context);
        // The width fits the grid plus the arrow and the result slot, or the heading plus 16,
        // whichever is larger, capped at the GUI width minus 8. For example, 3 columns give 3 × 19
        // + 51 = 108.
        int width = Math.min(graphics.guiWidth() - 8, Math.max(
                layout.columns * 19 + 51, font.width(station) + 16));
        int height = layout.rows * 19 + 25;
        // The panel sits 12 px to the right of the cursor. If it would overflow the right edge it
        // flips to the left of the cursor, but never closer than 4 px to the left edge.
        int x = mouseX + 12;
        if (x + width > graphics.guiWidth()) {
            x = Math.max(4, mouseX - width - 12);
        }
        // The upper bound is held at 4 or more because Math.clamp throws when its minimum exceeds
        // its maximum, which would happen with a panel taller than the screen.
        int y = Math.clamp(mouseY - 8, 4, Math.max(4, graphics.guiHeight() - height - 4));

        // A 1 px border: the outer fill is overdrawn by the inner fill, which is inset by one
        // pixel on each side.
        graphics.fill(x, y, x + width, y + height, 0xFF8C756D);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xF0211B29);
        graphics.text(font, station, x + 7, y + 7, 0xFFF4EADB);

        int gridX = x + 7;
        int gridY = y + 19;
        for (int row = 0; row < layout.rows; ++row) {
            for (int column = 0; column < layout.columns; ++column) {
                int index = row * layout.columns + column;
                ItemStack stack = ItemStack.EMPTY;
                boolean matched = false;
                if (index < layout.ingredients.size()) {
                    List<ItemStack> choices = layout.ingredients.get(index).resolveForStacks(context);
                    if (!choices.isEmpty()) {
                        // A choice that matches the hovered stack is shown and highlighted.
                        // Otherwise the choices cycle every 900 ms. For example, at time 2000 with
                        // 4 choices, 2000 / 900 = 2, so choice 2 is shown.
                        ItemStack matching = choices.stream()
                                .filter(choice -> matchesItem(choice, hovered)).findFirst().orElse(null);
                        matched = matching != null;
                        stack = matched ? matching : choices.get((int) ((time / 900L) % choices.size()));
                    }
                }
                drawSlot(graphics, font, stack, gridX + column * 19, gridY + row * 19, matched);
            }
        }
        int arrowX = gridX + layout.columns * 19 + 4;
        // The arrow and the result are centred vertically on the grid. The offset (rows × 19 − 18)
        // / 2 is 0 for one row and 19 for three rows.
        int arrowY = gridY + (layout.rows * 19 - 18) / 2 + 5;
        graphics.text(font, "→", arrowX, arrowY, 0xFFF4EADB);
        drawSlot(graphics, font, result, gridX + layout.columns * 19 + 19,
                gridY + (layout.rows * 19 - 18) / 2, false);
    }

    static void drawSlot(GuiGraphicsExtractor graphics, Font font, ItemStack stack,
            int x, int y, boolean matched) {
        // Slots are 18 px squares on a 19 px pitch, leaving a 1 px gap. The item is drawn 1 px
        // inside the square, and matched slots use the lighter fill.
        graphics.fill(x, y, x + 18, y + 18, matched ? 0xFF766484 : 0xFF44384B);
        if (!stack.isEmpty()) {
            graphics.fakeItem(stack, x + 1, y + 1);
            graphics.itemDecorations(font, stack, x + 1, y + 1);
        }
    }
}
