/*
 * Builds a searchable, sorted catalogue of the registered items for the recipe browser and filters
 * it with typed queries. catalog refreshes the creative tab contents and collects each item's
 * category tab names and the display names of the loaded mods. It then turns each enabled item's
 * default stack into a lowercased Entry through index and sorts the entries with catalogueOrder.
 * find splits a query into terms with TERMS and keeps the entries for which Entry.matches accepts
 * every term, choosing the field to test by the term's prefix. catalog reads the client's level,
 * player and connection, so it needs a world to be loaded.
 */
package dev.ixravo;

import dev.ixravo.item.Cybernetics;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class RecipeItemSearch {
    /**
     * Items in this tag get the type words "machine automation" in index, so type:machine or
     * type:automation finds them.
     */
    private static final TagKey<Item> MACHINES = TagKey.create(Registries.ITEM, IxraVo.id("machines"));
    /**
     * A term is a run of characters that are neither whitespace nor quotes, or quoted sections
     * that may contain spaces. A closing quote is optional, so name:"iron bar stays one term up to
     * the end of the input. find removes the quotes afterwards.
     */
    private static final Pattern TERMS = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\"?)+");
    static final String SEARCH_HINT = "Name/ID, @mod or #tag";
    static final String SEARCH_HELP = "Plain text: item name/ID. @mod, #tag, type:tool, colour:purple, category:building. "
            + "name: and id: restrict fields; all: searches all metadata. Combine terms; quote phrases, e.g. @\"Experience Works\".";

    private RecipeItemSearch() {
    }

    /** Catalogue search entry: names, IDs, mods, tags, types, colours and categories. */
    record Entry(
            ItemStack stack,
            String name,
            String id,
            String mod,
            String tags,
            String types,
            String colors,
            String categories,
            String all) {
        /**
         * All terms must match. An empty array, as produced by a blank query, matches every entry.
         */
        private boolean matchesAll(String[] terms) {
            for (String term : terms) {
                if (!matches(term)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * find lowercases the terms and index lowercases every field, so these contains tests
         * ignore case. They match substrings, so #logs also accepts an item tagged
         * minecraft:logs_that_burn. A bare @ or # leaves an empty value, which every entry
         * contains.
         */
        private boolean matches(String term) {
            if (term.startsWith("@")) {
                return mod.contains(term.substring(1));
            }
            if (term.startsWith("#")) {
                return tags.contains(term.substring(1));
            }
            // The check is colon > 0, so a term that starts with ':' skips the prefix switch and
            // is tested as plain text. A term with a known prefix and nothing after it, such as
            // "type:", has an empty value and matches every entry.
            int colon = term.indexOf(':');
            if (colon > 0) {
                String value = term.substring(colon + 1);
                return switch (term.substring(0, colon)) {
                    case "name" -> name.contains(value);
                    case "id" -> id.contains(value);
                    case "mod" -> mod.contains(value);
                    case "tag" -> tags.contains(value);
                    case "type" -> types.contains(value);
                    case "color", "colour" -> colors.contains(value);
                    case "category" -> categories.contains(value);
                    case "all" -> all.contains(value);
                    // Unknown prefixes (e.g. a namespaced ID) are matched as plain text.
                    default -> name.contains(term) || id.contains(term);
                };
            }
            return name.contains(term) || id.contains(term);
        }
    }

    /** Registered, enabled items as search entries in catalogue order. */
    static List<Entry> catalog(Minecraft client) {
        // The same feature set is used to rebuild the creative tabs and, further down, to drop
        // items that are not enabled.
        var features = client.level.enabledFeatures();
        boolean operatorTab = client.player.canUseGameMasterBlocks() && client.options.operatorItemsTab().get();
        // The vanilla search trees are refreshed only when this call reports that the tab contents
        // were rebuilt.
        if (CreativeModeTabs.tryRebuildTabContents(features, operatorTab, client.level.registryAccess())) {
            // Refresh the vanilla creative search indices.
            List<ItemStack> displayed = List.copyOf(CreativeModeTabs.searchTab().getDisplayItems());
            var trees = client.getConnection().searchTrees();
            trees.updateCreativeTooltips(client.level.registryAccess(), displayed);
            trees.updateCreativeTags(displayed);
        }
        // Collect the names of the creative category tabs each item appears in.
        Map<Item, StringJoiner> categoryTerms = new HashMap<>();
        for (var entry : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            var tab = entry.getValue();
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) {
                continue; // Only category tabs count as item categories.
            }
            // Both the translated tab title and the registry path are stored, so category:building
            // matches a tab through its title or through a path such as building_blocks.
            String categoryName = tab.getDisplayName().getString() + " " + entry.getKey().identifier().getPath();
            // distinct means an item listed several times in one tab adds that tab's name only
            // once.
            for (Item item : tab.getSearchTabDisplayItems().stream().map(ItemStack::getItem).distinct().toList()) {
                categoryTerms.computeIfAbsent(item, ignored -> new StringJoiner(" ")).add(categoryName);
            }
        }
        // Maps mod IDs to display names. An item whose namespace has no loaded mod falls back to
        // the namespace itself.
        Map<String, String> mods = new HashMap<>();
        FabricLoader.getInstance().getAllMods().forEach(mod -> {
            var metadata = mod.getMetadata();
            mods.put(metadata.getId(), metadata.getName());
        });
        // Items are dropped when their default stack is empty, when DifficultyRules disables them
        // in this level, when they are not enabled under the current features, or when Cybernetics
        // marks them as legacy.
        return BuiltInRegistries.ITEM.entrySet().stream()
                .map(entry -> entry.getValue().getDefaultInstance())
                .filter(stack -> !stack.isEmpty() && !DifficultyRules.disabled(client.level, stack)
                        && stack.isItemEnabled(features) && !Cybernetics.legacy(stack.getItem()))
                .map(stack -> {
                    Item item = stack.getItem();
                    Identifier id = BuiltInRegistries.ITEM.getKey(item);
                    StringJoiner category = categoryTerms.get(item);
                    // An item that appears in no category tab gets an empty category string, so
                    // only an empty category: value can match it.
                    return index(stack, id, mods.getOrDefault(id.getNamespace(), id.getNamespace()), category == null ? "" : category.toString());
                })
                .sorted(catalogueOrder())
                .toList();
    }

    /**
     * Sort order: namespace first. Then a secondary key, which is the creative family for
     * experience_works items and the lowercased name for all others. Then the creative tier of the
     * registry path, and finally the case-insensitive hover name as the last tie-breaker.
     */
    static Comparator<Entry> catalogueOrder() {
        return Comparator
                .comparing((Entry entry) -> BuiltInRegistries.ITEM.getKey(entry.stack().getItem()).getNamespace())
                // Experience Works items are grouped by creative family, others by name.
                .thenComparing(entry -> {
                    Identifier id = BuiltInRegistries.ITEM.getKey(entry.stack().getItem());
                    return id.getNamespace().equals("experience_works")
                            ? IxraVo.creativeFamily(id.getPath())
                            : entry.stack().getHoverName().getString().toLowerCase(Locale.ROOT);
                })
                .thenComparingInt(entry -> {
                    return IxraVo.creativeTier(BuiltInRegistries.ITEM.getKey(entry.stack().getItem()).getPath());
                })
                .thenComparing(entry -> entry.stack().getHoverName().getString(), String.CASE_INSENSITIVE_ORDER);
    }

    static Entry index(ItemStack stack, Identifier id, String modName, String categories) {
        StringJoiner tags = new StringJoiner(" ");
        // Item tags come first. For block items the block's tags are added later, so a tag held by
        // both the item and the block appears twice, which does not affect contains.
        stack.getItem().builtInRegistryHolder().tags().forEach(tag -> tags.add(tag.location().toString()));
        StringJoiner types = new StringJoiner(" ");
        StringJoiner colors = new StringJoiner(" ");
        if (stack.getItem() instanceof BlockItem blockItem) {
            var block = blockItem.getBlock();
            // The types field accumulates space-separated words, so one entry can match
            // type:block, type:tool and others at once.
            types.add("block");
            block.builtInRegistryHolder().tags().forEach(tag -> tags.add(tag.location().toString()));
            // Match the block's map colour against the dye and terracotta colours.
            var mapColor = block.defaultBlockState().getMapColor(net.minecraft.world.level.EmptyBlockGetter.INSTANCE,
                    net.minecraft.core.BlockPos.ZERO);
            for (DyeColor color : DyeColor.VALUES) {
                // A block whose map colour equals a dye's plain or terracotta map colour gets that
                // dye's internal name and its translated name. Several dyes can match.
                if (mapColor == color.getMapColor() || mapColor == color.getTerracottaColor()) {
                    colors.add(color.getName()).add(Component.translatable("color.minecraft." + color.getName()).getString());
                }
            }
        }
        if (stack.is(MACHINES)) {
            types.add("machine automation");
        }
        if (stack.has(DataComponents.TOOL)) {
            types.add("tool");
        }
        if (stack.has(DataComponents.WEAPON)) {
            types.add("weapon");
        }
        if (stack.has(DataComponents.FOOD)) {
            types.add("food");
        }
        var equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable != null && equippable.slot().isArmor()) {
            // Both spellings are added so that type:armor and type:armour both match.
            types.add("armor armour");
        }
        String name = stack.getHoverName().getString();
        if (id.getNamespace().equals("experience_works")) {
            // The name is lowercased before the call because addIxraVoColor tests lowercase
            // substrings.
            addIxraVoColor(colors, id.getPath(), lower(name));
        }
        // Holds the namespace and the mod name, for example "foo Foo Mod", so @foo and @"foo mod"
        // both match.
        String displayedMod = id.getNamespace() + " " + modName;
        String lowerTags = lower(tags.toString());
        String lowerName = lower(name);
        String lowerId = lower(id.toString());
        String lowerTypes = lower(types.toString());
        String lowerColors = lower(colors.toString());
        String lowerCategories = lower(categories);
        // The all: field concatenates every other lowercased field, so all:purple also matches an
        // item whose name merely contains "purple".
        String searchable = String.join(" ", lowerName, lowerId, lower(displayedMod),
                lowerCategories, lowerTypes, lowerColors, lowerTags);
        return new Entry(stack, lowerName, lowerId, lower(displayedMod), lowerTags, lowerTypes,
                lowerColors, lowerCategories, searchable);
    }

    /**
     * The branches are exclusive and tested in order, so the first match wins. For example, an ID
     * starting with emblazoned_ and containing infused_ gets only "orange amber ember". The name
     * checks require a trailing space, so a name that ends in "energetic" matches only through its
     * ID.
     */
    private static void addIxraVoColor(StringJoiner colors, String id, String name) {
        // Colour terms for specific Experience Works items, chosen by ID and name.
        if (id.equals("wardbloom") || id.equals("ward_lantern") || id.equals("filter")
                || name.contains("energetic ") || id.contains("energetic_")) {
            colors.add("purple violet");
        } else if (id.startsWith("emblazoned_")) {
            colors.add("orange amber ember");
        } else if (name.contains("infused ") || id.contains("infused_")
                || id.equals("rechargeable_coal") || id.equals("xp_torch")
                || id.startsWith("mutated_pig") || id.equals("potion_of_mutation")
                || id.startsWith("bottomless_")) {
            colors.add("green");
        }
    }

    static List<Entry> find(List<Entry> catalogue, String search) {
        // The search is stripped and lowercased before it is split, so terms need no further
        // lowercasing. A blank search yields no terms, and therefore every entry matches.
        String[] terms = TERMS.matcher(lower(search.strip())).results()
                .map(match -> match.group().replace("\"", ""))
                .toArray(String[]::new);
        return catalogue.stream().filter(entry -> entry.matchesAll(terms)).toList();
    }

    private static String lower(String value) {
        // Locale.ROOT keeps the lowercasing independent of the user's locale, for example the
        // Turkish dotless i.
        return value.toLowerCase(Locale.ROOT);
    }
}
