/*
 * Keeps a client cache of where items can be obtained, filled on demand from the server. A lookup
 * that misses queues the item id. A tick handler sends at most one queued request every fourth
 * tick and retries an unanswered id after three seconds. The packet receiver parses the JSON reply
 * into the cache. revision grows on each cache change, and an empty item id from the server or a
 * disconnect clears everything.
 */
package dev.ixravo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ixravo.acquisition.AcquisitionPayload;
import dev.ixravo.acquisition.AcquisitionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Client-side cache for server-provided item acquisition sources. */
final class RecipeAcquisition {
    /**
     * Maps an item id to its sources. Any entry, even an empty list, means an answer has been
     * stored.
     */
    private static final Map<String, List<AcquisitionSource>> CACHE = new HashMap<>();
    /**
     * Ids awaiting an answer, kept in request order with no duplicates.
     */
    private static final LinkedHashSet<String> QUEUE = new LinkedHashSet<>();
    /**
     * Milliseconds of the last request for each id, used to space out retries.
     */
    private static final Map<String, Long> SENT = new HashMap<>();
    private static int tick;
    static int revision;

    static void register() {
        ClientPlayNetworking.registerGlobalReceiver(AcquisitionPayload.TYPE, (payload, context) -> {
            if (payload.item().isEmpty()) {
                reset();
                return;
            }
            try {
                ArrayList<AcquisitionSource> values = new ArrayList<>();
                // Each element needs category, title and icon strings plus a details array. Any
                // missing or mistyped field throws and falls into the catch below.
                for (JsonElement entry : JsonParser.parseString(payload.json()).getAsJsonArray()) {
                    JsonObject object = entry.getAsJsonObject();
                    ArrayList<String> lines = new ArrayList<>();
                    object.getAsJsonArray("details").forEach(value -> lines.add(value.getAsString()));
                    values.add(new AcquisitionSource(
                            object.get("category").getAsString(),
                            object.get("title").getAsString(),
                            object.get("icon").getAsString(),
                            lines));
                }
                CACHE.put(payload.item(), List.copyOf(values));
                QUEUE.remove(payload.item());
                SENT.remove(payload.item());
                revision++;
            } catch (RuntimeException malformed) {
                // Malformed data is cached as an empty answer.
                CACHE.put(payload.item(), List.of());
                revision++;
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> reset());
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The counter check limits requests to one every four client ticks, and only while in
            // a world with the channel available.
            if (client.level == null || ++tick % 4 != 0
                    || !ClientPlayNetworking.canSend(AcquisitionPayload.TYPE)) return;
            for (String id : QUEUE) {
                long now = System.currentTimeMillis();
                // An id never sent defaults to 0 and is always due, while one sent under 3000 ms
                // ago is skipped. With A and B queued, A goes out first, then B four ticks later,
                // then A again once three seconds pass unanswered.
                if (now - SENT.getOrDefault(id, 0L) < 3_000L) continue;
                ClientPlayNetworking.send(new AcquisitionPayload(id, ""));
                SENT.put(id, now);
                break;
            }
        });
    }

    private static void reset() {
        CACHE.clear();
        QUEUE.clear();
        SENT.clear();
        revision++;
    }

    static List<AcquisitionSource> sources(ItemStack stack) {
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        // Callers get an empty list until the answer arrives; the set keeps repeated misses from
        // queueing the id twice.
        if (!CACHE.containsKey(id)) QUEUE.add(id);
        return CACHE.getOrDefault(id, List.of());
    }

    static boolean loading(ItemStack stack) {
        // Without the channel no answer can arrive, so the item is never reported as loading.
        return ClientPlayNetworking.canSend(AcquisitionPayload.TYPE)
                && !CACHE.containsKey(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    static ItemStack icon(String id) {
        Identifier key = Identifier.tryParse(id);
        // An unparsable id, an unknown item, or air all fall back to a book icon.
        return key == null ? new ItemStack(Items.BOOK)
                : BuiltInRegistries.ITEM.getOptional(key)
                .filter(item -> item != Items.AIR)
                .map(ItemStack::new)
                .orElseGet(() -> new ItemStack(Items.BOOK));
    }
}
