/*
 * Defines the single payload type used in both directions and the server side of the guide
 * exchange. The server answers an empty-json "catalog" request with "clear", then catalog batches,
 * then "ready"; it answers an "article" request with one article. Requests are limited per player
 * by game time recorded in LAST. Every data-pack sync sends "reset" to clients that accept the
 * type; a reload also invalidates GuideRepository for that server, and server stop invalidates it
 * and clears LAST.
 */
package dev.daldalor.guide;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Request/response payload for the server guide. */
public record GuidePayload(String action, String key, String json) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<GuidePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("recipe_tree", "guide"));

    /**
     * String caps per field are action 16, key 256 and json 65,536; the server's 58,000-character
     * batch limit keeps catalog messages under the last cap.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, GuidePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(16), GuidePayload::action,
                    ByteBufCodecs.stringUtf8(256), GuidePayload::key,
                    ByteBufCodecs.stringUtf8(65_536), GuidePayload::json,
                    GuidePayload::new
            );

    @Override
    public CustomPacketPayload.Type<GuidePayload> type() {
        return TYPE;
    }

    public static void register() {
        // Registered for both directions because the client sends requests and the server replies
        // with the same record.
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (p, c) -> {
            ServerPlayer player = c.player();
            // Only requests are answered. Any payload with non-empty json, such as a reply sent
            // back, is ignored, as are players who cannot receive the type.
            if (!p.json().isEmpty() || !ServerPlayNetworking.canSend(player, TYPE)) return;
            long now = player.level().getGameTime();
            // Allows one request per player per two game ticks, and the -1000 default lets a
            // player's first request through. For example, requests at ticks 100 and 101 get only
            // the first answered.
            if (now - LAST.getOrDefault(player, -1_000L) < 2) return;
            LAST.put(player, now);
            MinecraftServer server = player.level().getServer();
            if (p.action().equals("catalog")) {
                // Tells the client to drop its old catalog before the new batches arrive.
                ServerPlayNetworking.send(player, new GuidePayload("clear", "", ""));
                JsonArray batch = new JsonArray();
                for (JsonObject row : GuideRepository.catalog(server)) {
                    // Flushes before adding a row that would make the batch 25 rows or push its
                    // text past 58,000 characters; for example, 24 rows are sent before the 25th
                    // is added.
                    if (batch.size() >= 24 || batch.toString().length() + row.toString().length() > 58_000) {
                        ServerPlayNetworking.send(player, new GuidePayload("catalog", "", batch.toString()));
                        batch = new JsonArray();
                    }
                    // A row of 58,000 characters or more is left out of the catalog entirely.
                    if (row.toString().length() >= 58_000) continue;
                    batch.add(row);
                }
                if (!batch.isEmpty())
                    ServerPlayNetworking.send(player, new GuidePayload("catalog", "", batch.toString()));
                // Sent last, so the client marks the catalog complete only after all batches.
                ServerPlayNetworking.send(player, new GuidePayload("ready", "", ""));
            } else if (p.action().equals("article")) {
                // The key is sent back so the client files the answer under the id it requested.
                ServerPlayNetworking.send(player, new GuidePayload("article", p.key(),
                        GuideRepository.article(server, p.key())));
            }
        });
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.register((p, joined) -> {
            // joined is false on a data-pack reload, when cached guide content must be rebuilt;
            // every sync then asks the client to reset.
            if (!joined) GuideRepository.invalidate(p.level().getServer());
            if (ServerPlayNetworking.canSend(p, TYPE))
                ServerPlayNetworking.send(p, new GuidePayload("reset", "", ""));
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> {
            GuideRepository.invalidate(s);
            LAST.clear();
        });
    }

    /**
     * Weak keys, so entries for player objects no longer referenced elsewhere can be dropped.
     */
    private static final Map<ServerPlayer, Long> LAST = new WeakHashMap<>();
}
