/*
 * Holds the Recipe Tree book's navigation, search, filter and bookmark state in static fields and
 * persists it as JSON, one file per world or server. load reads the current file once and resets
 * state when the world or server changes. save writes the fields back, and the bookmark helpers
 * keep entries unique and capped. Both load and save need a loaded client level, because item
 * stacks are encoded through its registries.
 */
package dev.ixravo;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

final class DaldaLorState {
    static boolean sourcesView;
    static int sourceCategory, sourcePage, sourceScroll;
    static String search = "";
    static boolean bookOpen, readyOnly = true, usage, bookmarksTab;
    static ItemStack last = ItemStack.EMPTY;
    static int station, recipe, page;
    static Item stationFilter;
    /**
     * Through load and add this list holds at most 1024 single-count copies, compared by item and
     * components.
     */
    static final List<ItemStack> bookmarks = new ArrayList<>();
    /**
     * Together with loadedPath, this lets load skip rereading while the same file stays current.
     */
    private static boolean loaded;
    private static Path loadedPath;

    private static Path path() {
        Minecraft client = Minecraft.getInstance();
        // An integrated server keeps the file inside the world folder. Otherwise it sits in the
        // config directory, named by a name-based UUID of the server address, or of "local" when
        // there is no current server, so each server keeps separate state.
        if (client.getSingleplayerServer() != null) {
            return client.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
                    .resolve("experience-works-recipe-tree.json");
        }
        String server = client.getCurrentServer() == null ? "local" : client.getCurrentServer().ip;
        return FabricLoader.getInstance().getConfigDir().resolve("experience-works-recipe-tree")
                .resolve(UUID.nameUUIDFromBytes(server.getBytes(StandardCharsets.UTF_8)) + ".json");
    }

    /**
     * Returns the navigation fields to their defaults, with readyOnly back to true, and clears the
     * loaded marker so the next load reads from disk again.
     */
    static void reset() {
        ShoppingList.reset();
        sourcesView = false;
        sourceScroll = sourcePage = sourceCategory = 0;
        loaded = false;
        loadedPath = null;
        search = "";
        readyOnly = true;
        last = ItemStack.EMPTY;
        usage = bookmarksTab = false;
        page = station = recipe = 0;
        stationFilter = null;
        bookmarks.clear();
    }

    static void load() {
        if (Minecraft.getInstance().level == null) return;
        var current = path();
        // Repeated calls for the same world do nothing, while a switch of world or server resets
        // state before reading the new file.
        if (loaded && current.equals(loadedPath)) return;
        reset();
        // The marker is set before reading, so a missing or broken file is not retried on every
        // call for the same path.
        loaded = true;
        loadedPath = current;
        if (!Files.exists(path())) return;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(path())).getAsJsonObject();
            sourcesView = json.has("sourcesView") && json.get("sourcesView").getAsBoolean();
            // Negative indexes from the file are clamped to 0, and absent keys keep the defaults
            // set by reset.
            sourceCategory = json.has("sourceCategory") ? Math.max(0, json.get("sourceCategory").getAsInt()) : 0;
            sourcePage = json.has("sourcePage") ? Math.max(0, json.get("sourcePage").getAsInt()) : 0;
            sourceScroll = json.has("sourceScroll") ? Math.max(0, json.get("sourceScroll").getAsInt()) : 0;
            search = json.has("search") ? json.get("search").getAsString() : "";
            // readyOnly is the one flag that defaults to true when its key is absent.
            readyOnly = !json.has("readyOnly") || json.get("readyOnly").getAsBoolean();
            bookOpen = json.has("bookOpen") && json.get("bookOpen").getAsBoolean();
            usage = json.has("usage") && json.get("usage").getAsBoolean();
            bookmarksTab = json.has("tab") && json.get("tab").getAsBoolean();
            // These registry ops let the item codecs resolve registered items and components.
            RegistryOps<JsonElement> ops = Minecraft.getInstance().level
                    .registryAccess().createSerializationContext(JsonOps.INSTANCE);
            if (json.has("shopping")) ShoppingList.read(json.getAsJsonObject("shopping"), ops);
            // An unreadable filter or last stack falls back to no filter or an empty stack instead
            // of aborting the load.
            if (json.has("filter")) stationFilter = ItemStack.CODEC.parse(ops, json.get("filter")).result().map(ItemStack::getItem).orElse(null);
            if (json.has("last")) last = ItemStack.OPTIONAL_CODEC.parse(ops, json.get("last")).result().orElse(ItemStack.EMPTY);
            station = json.has("station") ? Math.max(0, json.get("station").getAsInt()) : 0;
            recipe = json.has("recipe") ? Math.max(0, json.get("recipe").getAsInt()) : 0;
            page = json.has("page") ? Math.max(0, json.get("page").getAsInt()) : 0;
            if (json.has("bookmarks")) for (var item : json.getAsJsonArray("bookmarks")) {
                // Reading stops at 1024 bookmarks, and since bookmarks are read last, the early
                // return skips nothing else.
                if (bookmarks.size() >= 1024) return;
                ItemStack.CODEC.parse(ops, item).result().ifPresent(s -> bookmarks.add(s.copyWithCount(1)));
            }
        } catch (Exception e) {
            IxraVo.LOGGER.warn("Could not load Recipe Tree navigation", e);
        }
    }

    static void save() {
        if (Minecraft.getInstance().level == null) return;
        try {
            RegistryOps<JsonElement> ops = Minecraft.getInstance().level
                    .registryAccess().createSerializationContext(JsonOps.INSTANCE);
            JsonObject json = new JsonObject();
            // The keys match those load reads, with bookmarksTab stored as "tab". A null filter
            // leaves its key out, and load turns that back into null.
            json.add("shopping", ShoppingList.write(ops));
            json.addProperty("sourcesView", sourcesView);
            json.addProperty("sourceCategory", sourceCategory);
            json.addProperty("sourcePage", sourcePage);
            json.addProperty("sourceScroll", sourceScroll);
            json.addProperty("search", search);
            json.addProperty("bookOpen", bookOpen);
            json.addProperty("readyOnly", readyOnly);
            json.addProperty("usage", usage);
            json.addProperty("tab", bookmarksTab);
            json.addProperty("station", station);
            json.addProperty("recipe", recipe);
            json.addProperty("page", page);
            if (stationFilter != null) ItemStack.CODEC.encodeStart(ops, new ItemStack(stationFilter))
                    .result().ifPresent(v -> json.add("filter", v));
            ItemStack.OPTIONAL_CODEC.encodeStart(ops, last).result().ifPresent(v -> json.add("last", v));
            var array = new JsonArray();
            for (ItemStack item : bookmarks) ItemStack.CODEC.encodeStart(ops, item)
                    .result().ifPresent(array::add);
            json.add("bookmarks", array);
            // The config subfolder used for multiplayer files may not exist yet.
            Files.createDirectories(path().getParent());
            Files.writeString(path(), new GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (Exception e) {
            IxraVo.LOGGER.warn("Could not save Recipe Tree navigation", e);
        }
    }

    static boolean contains(ItemStack stack) {
        // Matches by item and components and ignores count.
        return bookmarks.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack));
    }

    static void add(ItemStack stack) {
        // Empty stacks, duplicates and entries beyond 1024 are ignored. The stored copy has count
        // 1, and saving is left to the caller.
        if (!stack.isEmpty() && !contains(stack) && bookmarks.size() < 1024) bookmarks.add(stack.copyWithCount(1));
    }

    /**
     * Removes every matching bookmark or adds one, then saves at once.
     */
    static void toggle(ItemStack stack) {
        if (stack.isEmpty()) return;
        if (contains(stack)) bookmarks.removeIf(s -> ItemStack.isSameItemSameComponents(s, stack));
        else add(stack);
        save();
    }
}
