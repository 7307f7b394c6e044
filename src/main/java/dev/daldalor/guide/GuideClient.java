/*
 * Keeps the client's copy of the server guide. Screens call catalog() and article(id), which only
 * queue requests; a tick handler sends one queued request at a time and retries it, and the
 * network receiver fills CATALOG and ARTICLES and removes the matching queue entry. The revision
 * counter rises on each handled message and on every reset, and ready marks a fully received
 * catalog. A disconnect or a server "reset" empties all cached and queued state. Optional
 * Appearance and Recipes hooks let other code restyle panels and open recipe views; without them,
 * built-in colours are used and recipe links do nothing.
 */
package dev.daldalor.guide;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Client endpoint: requests and caches the server's guide catalog and articles. */
public final class GuideClient {
    /**
     * Callback set through recipeOpener; recipe passes usages through to it unchanged.
     */
    public interface Recipes {
        void open(Screen parent, ItemStack item, boolean usages);
    }

    public interface Appearance {
        void panel(GuiGraphicsExtractor g, int x, int y, int w, int h);

        int paper();

        int edge();
    }

    private static Appearance appearance;

    public static void appearance(Appearance value) {
        appearance = value;
    }

    /**
     * Falls back to a fixed colour when no Appearance was registered; edge and panel follow the
     * same fallback rule.
     */
    static int paper() {
        return appearance == null ? 0xFFF1ECF5 : appearance.paper();
    }

    static int edge() {
        return appearance == null ? 0xFF665A77 : appearance.edge();
    }

    static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        if (appearance != null) appearance.panel(g, x, y, w, h);
        else {
            // The fallback frame is an edge-coloured rectangle two pixels larger on each side,
            // with the paper fill drawn over its inside. For example, a 100×50 panel at (10,10)
            // gets an edge from (8,8) to (112,62).
            g.fill(x - 2, y - 2, x + w + 2, y + h + 2, edge());
            g.fill(x, y, x + w, y + h, paper());
        }
    }

    private GuideClient() {
    }

    private static Recipes recipes;

    public static void recipeOpener(Recipes opener) {
        recipes = opener;
    }

    /**
     * Does nothing when id does not parse, names no registered item, or no opener is set;
     * otherwise opens the recipe view for one stack of that item.
     */
    static void recipe(Screen parent, String id, boolean usages) {
        Identifier key = Identifier.tryParse(id);
        if (key != null && recipes != null) {
            BuiltInRegistries.ITEM.getOptional(key).ifPresent(
                    i -> recipes.open(parent, new ItemStack(i), usages)
            );
        }
    }

    /**
     * Catalog rows in arrival order; each "catalog" batch appends to it, and "clear" and reset
     * empty it.
     */
    static final List<JsonObject> CATALOG = new ArrayList<>();
    static final Map<String, JsonObject> ARTICLES = new HashMap<>();
    /**
     * Pending requests keyed by "catalog" or an article id. An entry stays until its answer
     * arrives, so putting the same key again replaces it instead of adding a duplicate.
     */
    private static final LinkedHashMap<String, GuidePayload> QUEUE = new LinkedHashMap<>();
    /**
     * Wall-clock time of the last send for each queued key. A missing key reads as 0, so a new
     * entry goes out on the next eligible tick.
     */
    private static final Map<String, Long> SENT = new HashMap<>();
    static int revision;
    static boolean ready;
    private static int ticks;

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(GuidePayload.TYPE, (p, c) -> {
            try {
                switch (p.action()) {
                    case "reset" -> reset();
                    case "clear" -> {
                        CATALOG.clear();
                        ready = false;
                    }
                    case "catalog" -> {
                        for (JsonElement value : JsonParser.parseString(p.json()).getAsJsonArray())
                            if (value.isJsonObject()) CATALOG.add(value.getAsJsonObject());
                    }
                    case "ready" -> {
                        ready = true;
                        QUEUE.remove("catalog");
                        SENT.remove("catalog");
                    }
                    case "article" -> {
                        ARTICLES.put(p.key(), JsonParser.parseString(p.json()).getAsJsonObject());
                        QUEUE.remove(p.key());
                        SENT.remove(p.key());
                    }
                }
                // Counts each handled message. A parse failure throws before this line, so
                // malformed data changes neither the caches nor revision.
                revision++;
            } catch (RuntimeException ignored) {
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> reset());
        ClientTickEvents.END_CLIENT_TICK.register(c -> {
            // Runs only on every fourth client tick, while in a world and while the server accepts
            // guide payloads.
            if (c.level == null || ++ticks % 4 != 0 || !ClientPlayNetworking.canSend(GuidePayload.TYPE))
                return;
            long now = System.currentTimeMillis();
            // Sends at most one request per pass: the first queued key whose last send is more
            // than 3000 ms ago. For example, a key sent at t=1000 becomes eligible again after
            // t=4000.
            for (Map.Entry<String, GuidePayload> entry : QUEUE.entrySet())
                if (now - SENT.getOrDefault(entry.getKey(), 0L) > 3000) {
                    ClientPlayNetworking.send(entry.getValue());
                    SENT.put(entry.getKey(), now);
                    break;
                }
        });
    }

    private static void reset() {
        CATALOG.clear();
        ARTICLES.clear();
        QUEUE.clear();
        SENT.clear();
        ready = false;
        revision++;
    }

    static void catalog() {
        // Skipped once ready, so a completed catalog is not requested again until a clear or
        // reset.
        if (!ready) QUEUE.put("catalog", new GuidePayload("catalog", "", ""));
    }

    /**
     * Returns null until the article arrives, and queues a request in the meantime.
     */
    static JsonObject article(String id) {
        if (!ARTICLES.containsKey(id))
            QUEUE.put(id, new GuidePayload("article", id, ""));
        return ARTICLES.get(id);
    }

    public static void open(Screen parent) {
        Minecraft.getInstance().gui.setScreen(new GuideScreen(parent, null));
    }

    public static void open(Screen parent, ItemStack item) {
        Minecraft.getInstance().gui.setScreen(
                new GuideScreen(parent, BuiltInRegistries.ITEM.getKey(item.getItem()).toString())
        );
    }

    /** Returns whether the server-owned catalog contains any article for item. */
    public static boolean hasArticle(ItemStack item) {
        // Queuing a catalog request here means the result is false until the catalog has arrived.
        // After that, the item's registry id is matched against each row's "items" array, ignoring
        // non-primitive entries.
        catalog();
        String id = BuiltInRegistries.ITEM.getKey(item.getItem()).toString();
        return CATALOG.stream().anyMatch(o -> o.has("items") && o.getAsJsonArray("items")
                .asList().stream().anyMatch(v -> v.isJsonPrimitive() && v.getAsString().equals(id)));
    }

    static ItemStack icon(String id) {
        Identifier key = Identifier.tryParse(id);
        return key == null ? ItemStack.EMPTY
                : BuiltInRegistries.ITEM.getOptional(key).map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    static boolean available() {
        return ClientPlayNetworking.canSend(GuidePayload.TYPE);
    }
}
