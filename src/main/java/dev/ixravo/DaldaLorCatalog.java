/*
 * Builds and caches searchable entries for the recipe panel. It keeps the full item catalog, an
 * Item lookup into it, and per-variant entries for stacks not taken straight from the catalog. It
 * serves the panel's lists: all items, bookmarks, outputs of the current station's recipes, and an
 * item's recipes limited to that station. invalidate drops every cache so the next call rebuilds
 * from current recipes.
 */
package dev.ixravo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

final class DaldaLorCatalog {
    private static List<RecipeItemSearch.Entry> items;
    /**
     * Maps an Item to its catalog entry, used to borrow categories for variant entries.
     */
    private static Map<Item, RecipeItemSearch.Entry> byItem = Map.of();
    /**
     * Keyed by ItemVariant, so stacks of the same item with different components get separate
     * entries.
     */
    private static final Map<ItemVariant, RecipeItemSearch.Entry> extras = new HashMap<>();

    static void invalidate() {
        items = null;
        byItem = Map.of();
        extras.clear();
    }

    static List<RecipeItemSearch.Entry> items() {
        if (items == null) {
            items = RecipeItemSearch.catalog(Minecraft.getInstance());
            // Each catalog entry needs a distinct Item, because Collectors.toMap throws
            // IllegalStateException on a repeated key.
            byItem = items.stream().collect(Collectors.toMap(entry -> entry.stack().getItem(), entry -> entry));
        }
        return items;
    }

    static RecipeItemSearch.Entry index(ItemStack stack) {
        // Called for its side effect: it fills byItem before the lookup below.
        items();
        return extras.computeIfAbsent(ItemVariant.of(stack), key -> {
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // Entries are indexed with a count of 1. Categories come from the catalog entry for
            // the same item, or are empty when the item is not in the catalog.
            return RecipeItemSearch.index(stack.copyWithCount(1), id,
                    modName(id.getNamespace()),
                    byItem.containsKey(stack.getItem()) ? byItem.get(stack.getItem()).categories() : "");
        });
    }

    static String modName(String id) {
        // The "minecraft" namespace gets a fixed display name. An unknown namespace falls back to
        // the id itself.
        return id.equals("minecraft") ? "Minecraft" : FabricLoader.getInstance().getModContainer(id)
                .map(mod -> mod.getMetadata().getName()).orElse(id);
    }

    static List<RecipeItemSearch.Entry> filter(List<RecipeItemSearch.Entry> source, String search) {
        return RecipeItemSearch.find(source, search);
    }

    static List<RecipeItemSearch.Entry> bookmarks() {
        // Bookmarks keep their saved order, and each one is indexed through the variant cache.
        return DaldaLorState.bookmarks.stream().map(DaldaLorCatalog::index).toList();
    }

    static List<RecipeDisplay> stationRecipes(RecipeBookMenu menu) {
        Minecraft client = Minecraft.getInstance();
        // Recipes for this menu's station, kept only when DaldaLorTransfer says they fit the menu.
        return RecipePreview.findStationRecipes(DaldaLorTransfer.station(menu), SlotDisplayContext.fromLevel(client.level)).stream()
                .filter(recipe -> DaldaLorTransfer.fits(recipe, menu)).toList();
    }

    static List<RecipeItemSearch.Entry> outputs(RecipeBookMenu menu) {
        ContextMap context = SlotDisplayContext.fromLevel(Minecraft.getInstance().level);
        // Insertion-ordered map with putIfAbsent, so an output produced by several recipes appears
        // once before sorting.
        LinkedHashMap<ItemVariant, RecipeItemSearch.Entry> values = new LinkedHashMap<>();
        for (RecipeDisplay recipe : stationRecipes(menu)) {
            for (ItemStack stack : recipe.result().resolveForStacks(context)) {
                if (!stack.isEmpty()) values.putIfAbsent(ItemVariant.of(stack), index(stack));
            }
        }
        return values.values().stream().sorted(RecipeItemSearch.catalogueOrder()).toList();
    }

    static List<RecipeDisplay> recipes(ItemStack output, RecipeBookMenu menu) {
        Minecraft client = Minecraft.getInstance();
        ContextMap context = SlotDisplayContext.fromLevel(client.level);
        // An item's recipes are kept only if they fit this menu and their crafting station
        // resolves to the menu's station item.
        return RecipePreview.findRecipes(client, output, false, context).stream()
                .filter(recipe -> DaldaLorTransfer.fits(recipe, menu)
                        && recipe.craftingStation().resolveForFirstStack(context).is(DaldaLorTransfer.station(menu))).toList();
    }
}
