/*
 * Builds, once per server, a map from item identifier strings to rows of AcquisitionSource that
 * describe how each item can be obtained, and answers single-item lookups as size-bounded JSON.
 * Construction first gathers loot tables from resource files and from the live reloadable
 * registry, then walks each table recursively, recording every item entry together with notes
 * taken from its conditions and modifiers. It then adds ore placed features from worldgen JSON,
 * villager trade JSON, curated hints gated by GameplayConfig, datapack "acquisition" files and
 * registered providers, in that order. Every row passes through add, which filters, shortens,
 * removes duplicates and caps rows per item. Indexes are cached per server; register and
 * invalidate drop cached indexes so the next query rebuilds them.
 */
package dev.ixravo.acquisition;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootTable;

/** Builds a per-server acquisition index from server/datapack data. */
public final class AcquisitionIndex {
    /**
     * One shared Gson instance serializes every query response.
     */
    private static final Gson GSON = new Gson();
    /**
     * Weak keys let an index be discarded once its server object is no longer strongly referenced,
     * with no explicit cleanup.
     */
    private static final Map<MinecraftServer, AcquisitionIndex> CACHE = new WeakHashMap<>();
    /** Optional providers for sources from other mods. They run whenever an index is built for a server. */
    private static final List<BiConsumer<MinecraftServer, BiConsumer<String, AcquisitionSource>>> PROVIDERS = new ArrayList<>();
    /**
     * Providers run only inside the constructor, so every cached index is cleared; otherwise
     * indexes built earlier would never contain the new provider's rows.
     */
    public static void register(BiConsumer<MinecraftServer, BiConsumer<String, AcquisitionSource>> provider) { PROVIDERS.add(provider); CACHE.clear(); }
    /**
     * Drops this server's index so the next query rebuilds it from the current resources,
     * registries and configuration.
     */
    public static void invalidate(MinecraftServer s){ CACHE.remove(s); }
    /**
     * Serializes only validated entries for a known, enabled item. The row count and the encoded length are bounded
     * before the response is returned.
     */
    public static String query(MinecraftServer server, String item) {
        // Answers "[]" for text that does not parse, for items not in the item registry and for
        // disabled content. The row lookup below uses the raw string, so only the full
        // "namespace:path" form that add stores as a key finds rows.
        Identifier itemId = Identifier.tryParse(item);
        if (itemId == null || BuiltInRegistries.ITEM.getOptional(itemId).isEmpty() || !GameplayConfig.content(itemId)) return "[]";
        // The first query for a server pays for the whole index build; later queries reuse the
        // cached instance.
        var all = CACHE.computeIfAbsent(server, AcquisitionIndex::new).sources.getOrDefault(item, java.util.List.of());
        // 79 rows leave room for one coverage row when sources are cut off.
        var limited = new ArrayList<>(all.stream().limit(79).toList());
        var json = GSON.toJson(limited);
        // Removes rows from the end and re-serializes until the JSON is at most 58,000 characters,
        // or until no rows remain.
        while (json.length() > 58_000 && !limited.isEmpty()) { limited.removeLast(); json = GSON.toJson(limited); }
        // A coverage row is appended only when rows were dropped, by the 79-row cut or by the
        // length loop. Example: 100 stored sources whose first 79 fit the length bound give 79
        // rows plus this one, so 80 in total.
        if (limited.size() < all.size()) { limited.add(new AcquisitionSource("Coverage","Additional sources", "minecraft:book", java.util.List.of("More sources exist. This response is bounded to keep network and GUI work small.", "Open a listed source block/item for a more specific lookup. Dynamic sources may need an integration."))); json = GSON.toJson(limited); }
        return json;
    }
    /**
     * Keyed by the item string exactly as it was passed to add; each list holds at most 160 rows,
     * kept in insertion order.
     */
    private final Map<String, List<AcquisitionSource>> sources = new HashMap<>();
    /**
     * Insertion-ordered: file tables are inserted first, and registry entries with the same
     * identifier overwrite them in place, keeping the file's position in iteration order.
     */
    private final Map<String, JsonObject> loot = new LinkedHashMap<>();
    /**
     * Block identifier to the items its "blocks/" loot table can yield; worldgen uses it to list
     * ore deposits under the items those blocks drop.
     */
    private final Map<String, Set<String>> blockProducts = new HashMap<>();
    /** Central bound: no single item can force unbounded generated rows into storage or network responses. */
    private void add(String item, AcquisitionSource source) {
        Identifier itemId = Identifier.tryParse(item);
        // Rejects unparsable, disabled or unregistered items before a list is created, so sources
        // holds no keys for rejected items.
        if (itemId == null || !GameplayConfig.content(itemId) || BuiltInRegistries.ITEM.getOptional(itemId).isEmpty()) return;
        List<AcquisitionSource> list = sources.computeIfAbsent(item, key -> new ArrayList<>());
        // Bound the text fields and the number of detail lines of each source as well.
        AcquisitionSource safe = new AcquisitionSource(shorten(source.category(), 64), shorten(source.title(), 160),
                shorten(source.icon(), 256), source.details().stream().limit(16).map(line -> shorten(line, 512)).toList());
        // Duplicates are compared after shortening, so sources that differ only beyond the length
        // limits merge into one row. Once an item has 160 rows, further rows are ignored, so
        // earlier phases take precedence.
        if (list.size() < 160 && !list.contains(safe)) list.add(safe);
    }
    /**
     * Null becomes empty text. Longer text keeps max - 1 characters plus an ellipsis, so the
     * result is exactly max long. Example: 70 characters with max 64 give 63 characters and "…".
     */
    private static String shorten(String text, int max) { return text == null ? "" : text.length() <= max ? text : text.substring(0, max - 1) + "…"; }
    private AcquisitionIndex(MinecraftServer server) {
        // File tables are keyed as "namespace:path", with the folder and ".json" removed by read.
        read(server, "loot_table").forEach(loot::put);
        // Also encode the live reloadable registry so tables that are not resource-manager files are searchable.
        // Registry entries replace file entries with the same identifier.
        var ops = server.reloadableRegistries().lookup().createSerializationContext(JsonOps.INSTANCE);
        // Each registered table is encoded back to JSON with the direct codec; failed encodings
        // and non-object results are skipped, and successful ones replace any file entry with the
        // same key.
        server.reloadableRegistries().lookup().lookupOrThrow(Registries.LOOT_TABLE).listElements().forEach(holder ->
            LootTable.DIRECT_CODEC.encodeStart(ops, holder.value()).result().filter(JsonElement::isJsonObject).ifPresent(json ->
                loot.put(holder.key().identifier().toString(), json.getAsJsonObject())));
        for (var e : loot.entrySet()) {
            // Example: "minecraft:blocks/iron_ore" gives the path "blocks/iron_ore".
            String path = e.getKey().substring(e.getKey().indexOf(':') + 1);
            // Only block, entity, chest and gameplay tables become sources; any other table is
            // reached only when another table nests it.
            if (!path.startsWith("blocks/") && !path.startsWith("entities/") && !path.startsWith("chests/") && !path.startsWith("gameplay/")) continue;
            String category = path.startsWith("chests/") ? "Trading / Rewards" : "Drops";
            // The first path segment is dropped: "minecraft:entities/zombie" becomes
            // "minecraft:zombie", and "minecraft:chests/village/village_weaponsmith" becomes
            // "minecraft:village/village_weaponsmith". Sources whose derived identifier is
            // disabled are skipped.
            String sourceId = e.getKey().split(":",2)[0] + ":" + path.substring(path.indexOf('/') + 1); if (!GameplayConfig.content(Identifier.parse(sourceId))) continue;
            // Block tables use the block itself as the icon; the other three kinds use a fixed
            // vanilla item.
            String icon = path.startsWith("blocks/") ? sourceId : path.startsWith("entities/") ? "minecraft:bone" : path.startsWith("chests/") ? "minecraft:chest" : "minecraft:fishing_rod";
            String title = (path.startsWith("blocks/") ? "" : path.startsWith("entities/") ? "Mob: " : path.startsWith("chests/") ? "Loot: " : "Gather: ") + nice(sourceId);
            // Each collected item is listed with the notes gathered from the conditions and modifiers on its path.
            collect(e.getValue(), new LinkedHashSet<>(), new HashSet<>(), 0, (item, conditions) -> {
                List<String> details = new ArrayList<>();
                // For blocks whose default state needs a correct tool, the pickaxes are tried from
                // wooden upward, and only the first one that qualifies is named. If none
                // qualifies, no tool line is added.
                if (path.startsWith("blocks/")) { details.add("Use the correct tool. Silk Touch, Fortune and block state can change results."); BuiltInRegistries.BLOCK.getOptional(Identifier.parse(sourceId)).ifPresent(block -> { var defaultState = block.defaultBlockState(); if (!defaultState.requiresCorrectToolForDrops()) return; for (var toolItem : List.of(Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE)) { var tool = new ItemStack(toolItem); if (tool.isCorrectToolForDrops(defaultState)) { details.add("Example valid tool: " + tool.getHoverName().getString() + " (or another tool valid for this block)."); break; } } }); }
                // The condition notes are copied into the list, so later changes to the shared set
                // do not affect this row.
                if (conditions.isEmpty()) details.add("Declared loot entry; quantity and selection can vary."); else details.addAll(conditions);
                // The last two lines end every loot row. Block tables also record the item in
                // blockProducts so later world-generation rows can be mirrored onto it.
                details.add("Possible output, not a guaranteed drop. Chances are not combined into a percentage."); details.add("Server loot table: " + e.getKey()); add(item, new AcquisitionSource(category, title, icon, details)); if (path.startsWith("blocks/")) blockProducts.computeIfAbsent(sourceId, k -> new LinkedHashSet<>()).add(item);
            });
        }
        // worldgen must run after the loot loop because it reads blockProducts; trades and curated
        // hints depend on no earlier phase.
        worldgen(server); trades(server); curated();
        // Each file needs "item", "category", "title" and a "details" array, and "icon" defaults
        // to the item. A missing or mistyped field throws, and the whole file is skipped silently.
        read(server, "acquisition").forEach((id, o) -> { try { String item = o.get("item").getAsString(); List<String> details = new ArrayList<>(); o.getAsJsonArray("details").forEach(d -> details.add(d.getAsString())); add(item, new AcquisitionSource(o.get("category").getAsString(), o.get("title").getAsString(), o.has("icon") ? o.get("icon").getAsString() : item, details)); } catch (RuntimeException ignored) { } });
        for (var provider : PROVIDERS) {
            // Providers write through add, so their rows get the same filtering and limits. A
            // failure is logged and the remaining providers still run; rows added before the
            // failure remain.
            try { provider.accept(server, this::add); } catch (RuntimeException error) { System.getLogger("Experience Works acquisition").log(System.Logger.Level.WARNING, "Acquisition provider failed", error); }
        }
    }
    /**
     * Parses every ".json" file under the folder, keyed as namespace plus the path with the
     * folder, its slash and the five-character ".json" suffix removed. Example: "minecraft" and
     * "loot_table/blocks/stone.json" give "minecraft:blocks/stone". Unreadable, malformed or
     * non-object files are dropped.
     */
    private static Map<String, JsonObject> read(MinecraftServer s, String folder) { LinkedHashMap<String, JsonObject> out = new LinkedHashMap<>(); s.getResourceManager().listResources(folder, id -> id.getPath().endsWith(".json")).forEach((id, res) -> { try (var reader = res.openAsReader()) { var json = JsonParser.parseReader(reader); if (json.isJsonObject()) out.put(id.getNamespace() + ":" + id.getPath().substring(folder.length() + 1, id.getPath().length() - 5), json.getAsJsonObject()); } catch (Exception ignored) { } }); return out; }
    /**
     * Callback receiving an item identifier and the notes collected along the path that reaches
     * it.
     */
    private interface Drop { void accept(String item, LinkedHashSet<String> conditions); }
    /**
     * Walks a loot JSON tree depth first. Each object works on its own copy of the inherited
     * notes, so sibling entries do not share their conditions; visited holds the tables on the
     * current nesting path only.
     */
    private void collect(JsonElement e, LinkedHashSet<String> inherited, Set<String> visited, int depth, Drop out) {
        // Array levels count toward the depth too, so deep but valid trees can be cut off after 24
        // levels.
        if (depth > 24 || e == null) return;
        if (e.isJsonArray()) { for (var child : e.getAsJsonArray()) collect(child, inherited, visited, depth + 1, out); return; }
        if (!e.isJsonObject()) return; var o = e.getAsJsonObject(); var notes = new LinkedHashSet<>(inherited);
        for (String key : List.of("condition", "conditions", "modifier", "modifiers", "functions")) if (o.has(key)) describe(o.get(key), notes, 0);
        // Entries with weight or quality get this note, which is also inherited by anything nested
        // below them.
        if (o.has("weight") || o.has("quality")) notes.add("Weighted selection; Looting/Luck and pool rolls may change results.");
        // A plain item entry ends this branch; an entry without a name yields nothing.
        String type = text(o, "type"); if (type.equals("minecraft:item") || type.equals("item")) { String id = text(o, "name"); if (!id.isEmpty()) out.accept(id, notes); return; }
        // A tag entry scans the whole item registry and reports each member with the same notes,
        // including the tag line.
        if (type.endsWith(":tag")) { String tag = text(o, "name"); Identifier id = Identifier.tryParse(tag); if (id != null) { notes.add("Item tag: #" + tag); var key = net.minecraft.tags.TagKey.create(Registries.ITEM, id); for (var item : BuiltInRegistries.ITEM) if (item.builtInRegistryHolder().is(key)) out.accept(BuiltInRegistries.ITEM.getKey(item).toString(), notes); } return; }
        // A table reference is followed only when the table is known and not already on the
        // current path, which stops cycles such as A to B to A. Removing it afterwards lets
        // another branch reach the same table. Unknown references fall back to an inline "value"
        // object when present.
        if (type.endsWith(":loot_table")) { String ref = text(o, "name"); if (ref.isEmpty()) ref = text(o, "value"); if (loot.containsKey(ref) && visited.add(ref)) { notes.add("Nested table: " + ref); collect(loot.get(ref), notes, visited, depth + 1, out); visited.remove(ref); } else if (o.has("value") && o.get("value").isJsonObject()) collect(o.get("value"), notes, visited, depth + 1, out); return; }
        // Composite entries add a note and then fall through, so their children are still visited
        // below.
        if (type.endsWith(":alternatives") || type.endsWith(":sequence") || type.endsWith(":group")) notes.add("Conditional branches: preceding alternatives can affect selection.");
        for (String key : List.of("pools", "entries", "children")) if (o.has(key)) collect(o.get(key), notes, visited, depth + 1, out);
    }
    /**
     * A missing or non-primitive field gives empty text, so callers can compare without null
     * checks.
     */
    private static String text(JsonObject o, String key) { return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : ""; }
    private static void describe(JsonElement e, Set<String> out, int depth) {
        // The size check counts inherited notes too, so this method adds nothing once the set
        // holds more than 12; through this method the set grows to at most 13.
        if (depth > 10 || out.size() > 12) return;
        if (e.isJsonArray()) { for (var v : e.getAsJsonArray()) describe(v, out, depth + 1); return; }
        // Falls back to the "condition" key when there is no "type". The namespace is stripped
        // before matching, so "minecraft:killed_by_player" and "killed_by_player" give the same
        // note.
        if (!e.isJsonObject()) return; var o = e.getAsJsonObject(); String type = text(o, "type"); if (type.isEmpty()) type = text(o, "condition"); String id = type.substring(type.indexOf(':') + 1); String note = switch (id) {
            case "match_tool" -> "Tool/enchantment requirements apply (including possible Silk Touch/Fortune)."; case "entity_properties", "entity_scores", "damage_source_properties" -> "Entity state, attacker or damage-source conditions apply.";
            case "killed_by_player" -> "Requires a player kill."; case "random_chance", "random_chance_with_enchanted_bonus", "random_chance_with_looting" -> "Random roll; enchantments may affect this branch.";
            case "furnace_smelt" -> "May be smelted by fire or an appropriate weapon enchantment."; case "set_count", "enchanted_count_increase", "apply_bonus", "limit_count" -> "Quantity varies with rolls, modifiers or enchantments.";
            case "block_state_property" -> "Block state/maturity affects this drop."; case "survives_explosion", "explosion_decay" -> "Explosion survival/decay affects the drop."; case "table_bonus" -> "Enchantment-dependent chance."; case "location_check" -> "Location requirements apply.";
            // Composite and purely cosmetic types add no note of their own; their "terms", "term"
            // or nested conditions are still described by the recursion on the following line.
            // Unknown types are reported with the full type string.
            case "reference" -> "Referenced predicate: " + text(o, "name"); case "all_of", "any_of", "inverted", "set_instrument", "set_potion", "set_components" -> ""; default -> type.isEmpty() ? "" : "Additional condition/modifier: " + type;
        }; if (!note.isEmpty()) out.add(note); for (String key : List.of("terms", "term", "condition", "conditions")) if (o.has(key)) describe(o.get(key), out, depth + 1);
    }
    /**
     * Drops the namespace, turns underscores and slashes into spaces and capitalizes the first
     * character. Example: "minecraft:iron_ore" gives "Iron ore". An empty path returns the
     * identifier unchanged.
     */
    public static String nice(String id) { String s = id.substring(id.indexOf(':') + 1).replace('_', ' ').replace('/', ' '); return s.isEmpty() ? id : Character.toUpperCase(s.charAt(0)) + s.substring(1); }

    /**
     * Maps each biome key to the "minecraft" namespace dimensions whose generator can place it,
     * then loads the configured features, placed features and biomes from resources.
     */
    private void worldgen(MinecraftServer server) { var dimensions = new HashMap<String, Set<String>>(); for (var level : server.getAllLevels()) if (level.dimension().identifier().getNamespace().equals("minecraft")) level.getChunkSource().getGenerator().getBiomeSource().possibleBiomes().forEach(h -> h.unwrapKey().ifPresent(k -> dimensions.computeIfAbsent(k.identifier().toString(), ignored -> new LinkedHashSet<>()).add(level.dimension().identifier().toString()))); var configs = read(server, "worldgen/configured_feature"); var placed = read(server, "worldgen/placed_feature"); var biomes = read(server, "worldgen/biome");
        // Only placed features whose "feature" is an identifier string naming an ore or scattered
        // ore configuration are used; inline configurations give empty text and are skipped. Up to
        // six biome names are shown, then "and N more". Each Y band is inserted at the front, so
        // with several dimensions the last matching level's band comes first. Each row goes to the
        // deposit block and to every item its block loot table yields.
        for (var p : placed.entrySet()) { String config = text(p.getValue(), "feature"); JsonObject c = configs.get(config); if (c == null || !Set.of("minecraft:ore", "minecraft:scattered_ore").contains(text(c, "type"))) continue; LinkedHashSet<String> blocks = new LinkedHashSet<>(); states(c, blocks); List<String> details = new ArrayList<>(); details.add("Declared placement: " + height(p.getValue())); List<String> names = new ArrayList<>(); for (var b : biomes.entrySet()) if (b.getValue().has("features") && contains(b.getValue().get("features"), p.getKey())) names.add(b.getKey()); if (names.isEmpty()) details.add("Biome/dimension assignment is dynamic or supplied elsewhere."); else details.add("Declared biomes: " + String.join(", ", names.stream().limit(6).map(AcquisitionIndex::nice).toList()) + (names.size() > 6 ? " and " + (names.size() - 6) + " more" : "")); LinkedHashSet<String> dims = new LinkedHashSet<>(); for (String biome : names) dims.addAll(dimensions.getOrDefault(biome, Set.of())); if (!dims.isEmpty()) { for (var level : server.getAllLevels()) if (dims.contains(level.dimension().identifier().toString())) { String range = resolvedHeight(p.getValue(), level.getMinY(), level.getMaxY()); if (!range.isEmpty()) details.add(0, nice(level.dimension().identifier().toString()) + " declared Y band: " + range + " (clamped to build limits)."); } details.add("Matching biome declarations in: " + String.join(", ", dims.stream().map(AcquisitionIndex::nice).toList()) + ". Generator settings may disable these features."); } details.add("Placement is not a guarantee. Terrain, host blocks and world-generation overrides apply. Y anchors are relative to the dimension's build limits where stated."); details.add("Server placed feature: " + p.getKey()); for (String block : blocks) { var source = new AcquisitionSource("World Generation", nice(block) + " deposits", block, details); add(block, source); for (String drop : blockProducts.getOrDefault(block, Set.of())) add(drop, source); } } }
    /**
     * The count is shown as given, "variable" if it is not a primitive, and 1 if absent. Example:
     * {"id":"minecraft:emerald","count":3} gives "3 × Emerald". An unparsable id reads
     * "conditional item"; an unregistered one shows the raw id.
     */
    private static String tradeItem(JsonElement value) { if (value == null || !value.isJsonObject()) return "variable"; var o = value.getAsJsonObject(); String id = text(o, "id"); Identifier key = Identifier.tryParse(id); String name = key == null ? "conditional item" : BuiltInRegistries.ITEM.getOptional(key).map(i -> new ItemStack(i).getHoverName().getString()).orElse(id); String count = o.has("count") && o.get("count").isJsonPrimitive() ? o.get("count").getAsString() : o.has("count") ? "variable" : "1"; return count + " × " + name + (o.has("components") ? " (specified components)" : ""); }
    private void trades(MinecraftServer server) { var offers = read(server, "villager_trade"); var sets = read(server, "trade_set"); var tags = read(server, "tags/villager_trade");
        // Only offers whose "gives" is an object with an id become rows. A set's "trades" may be
        // an id, an array or a "#" tag; a tag is looked up in the tags read above and only its
        // direct "values" are checked. At most four set names are shown.
        for (var offer : offers.entrySet()) { var o = offer.getValue(); if (!o.has("gives") || !o.get("gives").isJsonObject()) continue; var gives = o.getAsJsonObject("gives"); String item = text(gives, "id"); if (item.isEmpty()) continue; List<String> details = new ArrayList<>(); details.add("Server trade: " + offer.getKey()); if (o.has("wants")) details.add("Base payment: " + tradeItem(o.get("wants"))); if (o.has("wants_second")) details.add("Second payment: " + tradeItem(o.get("wants_second"))); details.add("Base output: " + tradeItem(gives)); List<String> memberships = new ArrayList<>(); for (var set : sets.entrySet()) { JsonElement trades = set.getValue().get("trades"); if (trades == null) continue; boolean included = contains(trades, offer.getKey()); if (trades.isJsonPrimitive() && trades.getAsString().startsWith("#")) { JsonObject tag = tags.get(trades.getAsString().substring(1)); included = tag != null && tag.has("values") && contains(tag.get("values"), offer.getKey()); } if (included) memberships.add(set.getKey()); } details.add(memberships.isEmpty() ? "Trade-set assignment is dynamic or referenced through nested tags." : "Declared trade sets: " + String.join(", ", memberships.stream().limit(4).toList())); details.add("Offers are selected from trade sets; profession/level, availability, reputation and price changes apply."); add(item, new AcquisitionSource("Trading / Rewards", "Trade: " + nice(offer.getKey()), "minecraft:emerald", details)); } }
    /**
     * Collects "Name" values and "state" strings with any bracketed properties removed, so
     * "minecraft:stone[x=y]" gives "minecraft:stone". It recurses into every field except
     * "target", so the replaceable host blocks are not listed.
     */
    private static void states(JsonElement e, Set<String> out) { if (e.isJsonArray()) e.getAsJsonArray().forEach(v -> states(v, out)); else if (e.isJsonObject()) { var o=e.getAsJsonObject(); if (o.has("Name")) out.add(text(o,"Name")); if (o.has("state") && o.get("state").isJsonPrimitive()) { var state=text(o,"state"); out.add(state.split("\\[",2)[0]); } o.entrySet().forEach(v->{ if (!v.getKey().equals("target")) states(v.getValue(), out); }); } }
    /**
     * Matches a primitive or any element of nested arrays; objects do not match.
     */
    private static boolean contains(JsonElement e, String value) { if (e.isJsonPrimitive()) return e.getAsString().equals(value); if (e.isJsonArray()) for (var v : e.getAsJsonArray()) if (contains(v, value)) return true; return false; }
    /**
     * Describes every height-range modifier, joins them with "; " and removes quotes left over
     * from primitive anchors.
     */
    private static String height(JsonObject placed) { List<String> bits = new ArrayList<>(); if (placed.has("placement")) for (var p : placed.getAsJsonArray("placement")) { if (!p.isJsonObject()) continue; var o=p.getAsJsonObject(); if (text(o,"type").endsWith("height_range") && o.has("height")) bits.add(describeHeight(o.get("height"))); } return bits.isEmpty() ? "No explicit height-range modifier; conditions vary" : String.join("; ", bits).replace("\"", "");
    }
    /**
     * Example: with bottom -64, {"above_bottom": 80} gives 16, and with top 319, {"below_top": 9}
     * gives 310. Other shapes give null.
     */
    private static Integer anchorY(JsonElement anchor, int bottom, int top) { if (anchor == null || !anchor.isJsonObject()) return null; var a=anchor.getAsJsonObject(); if (a.has("absolute")) return a.get("absolute").getAsInt(); if (a.has("above_bottom")) return bottom + a.get("above_bottom").getAsInt(); if (a.has("below_top")) return top - a.get("below_top").getAsInt(); return null; }
    /**
     * Uses the first height-range modifier that yields a value. A min/max pair is clamped to the
     * level: min Y -80 and max Y 16 with bottom -64 give "-64 to 16". A single anchor is returned
     * unclamped.
     */
    private static String resolvedHeight(JsonObject placed, int bottom, int top) { if (!placed.has("placement")) return ""; for (var p : placed.getAsJsonArray("placement")) { if (!p.isJsonObject()) continue; var o=p.getAsJsonObject(); if (!text(o, "type").endsWith("height_range") || !o.has("height") || !o.get("height").isJsonObject()) continue; var h=o.getAsJsonObject("height"); var low=anchorY(h.get("min_inclusive"), bottom, top); var high=anchorY(h.get("max_inclusive"), bottom, top); if (low != null && high != null) { low=Math.max(bottom, low); high=Math.min(top, high); return low<=high ? low + " to " + high : "outside this dimension's build limits"; } var value=anchorY(h.has("value") ? h.get("value") : h, bottom, top); if (value != null) return value.toString(); } return ""; }
    /**
     * Example: {"above_bottom": -8} reads "dimension bottom - 8"; {"below_top": 10} reads
     * "dimension top - 10".
     */
    private static String anchor(JsonElement a) { if (a == null) return "unspecified"; if (a.isJsonPrimitive()) return a.getAsString(); if (!a.isJsonObject()) return "variable"; var o=a.getAsJsonObject(); if (o.has("absolute")) return "Y " + o.get("absolute").getAsInt(); if (o.has("above_bottom")) return "dimension bottom " + (o.get("above_bottom").getAsInt()<0 ? "- " : "+ ") + Math.abs(o.get("above_bottom").getAsInt()); if (o.has("below_top")) return "dimension top - " + o.get("below_top").getAsInt(); return "variable anchor"; }
    /**
     * Example: a "minecraft:trapezoid" height from Y -16 to Y 112 reads "Trapezoid: Y -16 to Y
     * 112".
     */
    private static String describeHeight(JsonElement h) { if (!h.isJsonObject()) return anchor(h); var o=h.getAsJsonObject(); if (o.has("min_inclusive") && o.has("max_inclusive")) return nice(text(o,"type")) + ": " + anchor(o.get("min_inclusive")) + " to " + anchor(o.get("max_inclusive")); if (o.has("value")) return anchor(o.get("value")); return anchor(h); }
    /**
     * Appends the shared default-mechanic line and stores the hint through add, so unregistered or
     * disabled items are dropped.
     */
    private void hint(String item, String category, String title, String icon, String... detail) { var details = new ArrayList<>(List.of(detail)); details.add("Experience Works default mechanic; custom datapacks/integrations may override it."); add(item,new AcquisitionSource(category,title,icon,details)); }
    /**
     * Multiplies in BigDecimal to avoid binary rounding noise and trims trailing zeros: 0.25 gives
     * "25", 0.05 gives "5", 0.125 gives "12.5".
     */
    private static String percent(double n) { return java.math.BigDecimal.valueOf(n).multiply(java.math.BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString(); }
    /**
     * Curated facts for non-loot mechanics. Most entries are only added when the matching gameplay feature is enabled.
     * They describe exposed ranges/conditions rather than exact drop odds.
     */
    private void curated() {
        // The flag is checked for each item, and each of the three items receives the same row.
        for (String ore : List.of("infused_ore", "deepslate_infused_ore", "infused_crystal")) if (GameplayConfig.feature("infused_ore_generation")) hint("experience_works:" + ore, "World Generation", "Infused companion deposits", "minecraft:iron_ore",
                "Overworld: search around coal, iron and copper deposits.", "Follows host ores rather than a separate fixed Y band. Stone/deepslate variant follows the host rock.", "Configured placement rolls are not a guaranteed chance per mined block.");
        for (String ore : List.of("energetic_ore", "deepslate_energetic_ore", "energetic_orb")) if (GameplayConfig.feature("energetic_ore_generation")) hint("experience_works:" + ore, "World Generation", "Energetic companion deposits", "minecraft:gold_ore",
                "Overworld: around diamond and gold deposits.", "Host ore distribution determines useful depths; generation and nearby placement are configurable.");
        for (String ore : List.of("emblazoned_ore", "emblazoned_shard")) if (GameplayConfig.feature("emblazoned_ore_generation")) hint("experience_works:" + ore, "World Generation", "Emblazoned companion deposits", "minecraft:ancient_debris",
                "Nether: search around Ancient Debris deposits.", "No separate fixed height band; follows generated debris and suitable nearby host blocks.");
        // Crystal items follow the crystal generation flag, the others the metal flag. The
        // configured Y range is copied into the text when the index is built, so later
        // configuration changes show only after a rebuild.
        for (String ore : List.of("endium_ore", "raw_endium", "endium_crystal_ore", "endium_crystal")) if (GameplayConfig.feature(ore.contains("crystal") ? "endium_crystal_generation" : "endium_generation")) hint("experience_works:" + ore, "World Generation", "End deposits", "minecraft:end_stone",
                "The End: replaces End Stone at Y " + GameplayConfig.integer("ore.endium_min_y", 16, -64, 255) + " to " + GameplayConfig.integer("ore.endium_max_y", 96, -64, 320) + ".", ore.contains("crystal") ? "Crystal deposits require outer islands, at least 1,024 blocks horizontally from the origin." : "Metal deposits can occur in suitable End Stone chunks.");
        // The configured chance is shown as a percentage: 0.25 reads "25% per eligible break".
        if (GameplayConfig.feature("hand_digging_pebbles")) hint("experience_works:stone_pebble", "Gathering", "Digging by hand", "minecraft:grass_block",
                "Break eligible dirt/grass blocks with an empty hand in Survival.", "Configured independent pebble roll: " + percent(GameplayConfig.decimal("early_survival.hand_pebble_chance", .25D, 0D, 1D)) + "% per eligible break. Pebble-source block tags can change eligibility.");
        // Pebbles can receive both this row and the hand-digging row; they differ in title, so add
        // keeps both.
        if (GameplayConfig.feature("surface_foraging")) hint("experience_works:stone_pebble", "Gathering", "Surface pebbles", "experience_works:stone_pebble", "Right-click ground pebbles to drop them as items.", "Surface generation is concentrated near exposed stone/gravel, with occasional scattered pebbles.");
        if (GameplayConfig.feature("surface_foraging")) hint("minecraft:stick", "Gathering", "Fallen sticks", "minecraft:stick", "Right-click fallen sticks on the ground.", "Mod surface placement occurs near trees; loot-table leaf drops are listed separately.");
        for (String bloom : List.of("wardbloom", "tetherbloom")) if (GameplayConfig.feature(bloom + "_generation")) hint("experience_works:" + bloom, "World Generation", "Wild " + bloom, "experience_works:" + bloom, "Overworld: Plains, Sunflower Plains, Flower Forest, Birch Forest and Meadow.", "World-generation settings and biome feature assignments may change placement.");
        // Unlike most hints, the wax rows are not gated by a feature flag; only add's registry and
        // content checks filter them.
        for (String bloom : List.of("wardbloom", "tetherbloom")) hint("experience_works:" + bloom + "_wax", "Gathering", "Bloom-fed beekeeping", "minecraft:beehive", "Let bees gather nectar from " + bloom + " and return to a hive/nest.", "Harvest honeycomb with shears when honey level reaches 5. Recorded bloom nectar determines the wax type.", "Use a valid smoking campfire beneath the hive to avoid angering bees. Honey bottles are separate from wax harvests.");
        // Each reward maps to a configuration key, a required pickaxe tier and its host ores;
        // endium_crystal uses the key "enderic", so its chance is read from
        // "pickaxe_bonus.enderic_chance".
        if (GameplayConfig.feature("pickaxe_ore_bonuses")) { for (var r : List.of("infused_crystal", "energetic_orb", "emblazoned_shard", "endium_crystal")) { String key=r.equals("infused_crystal")?"infused":r.equals("energetic_orb")?"energetic":r.equals("emblazoned_shard")?"emblazoned":"enderic"; String tier=key.equals("infused")?"Infused Alloy or higher":key.equals("energetic")?"Energetic or higher":key.equals("emblazoned")?"Emblazoned or higher":"Enderic"; String ore=r.equals("infused_crystal")?"copper, iron or coal ores":r.equals("energetic_orb")?"gold or diamond ores":r.equals("emblazoned_shard")?"Ancient Debris":"Endium Ore"; hint("experience_works:" + r, "Gathering", "Tiered pickaxe bonus", "experience_works:" + r, "Mine " + ore + " using the mod's " + tier + " pickaxe.", "Survival only; correct tool required. Silk Touch disables the bonus.", "Independent bonus roll: " + percent(GameplayConfig.decimal("pickaxe_bonus." + key + "_chance", .05D, 0D, 1D)) + "% per qualifying block. Does not replace normal drops."); } }
        // Added only while crystallisation is enabled, under the crystal block item with the
        // Liquid XP bucket as its icon.
        if (GameplayConfig.feature("crystal_crystallisation")) hint("experience_works:infused_crystal_block", "Gathering", "Liquid XP crystallisation", "experience_works:liquid_xp_bucket", "Drop one Infused Crystal item into a placed Liquid XP SOURCE block.", "Flowing XP does not qualify. The source becomes one crystal block; the crystal is consumed.");
    }
}
