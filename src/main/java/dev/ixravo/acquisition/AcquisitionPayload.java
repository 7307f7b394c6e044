/*
 * One payload type carries acquisition lookups both ways: clients send an item id with empty json,
 * and the server answers with the index's json for that item. Requests are throttled per player by
 * game time. On every data pack sync the player receives an empty pair, and on reloads the index
 * is invalidated first.
 */
package dev.ixravo.acquisition;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public record AcquisitionPayload(String item, String json) implements CustomPacketPayload {
    public static final Type<AcquisitionPayload> TYPE = new Type<>(IxraVo.id("acquisition"));
    /**
     * Limits the item to 256 characters and the json to 65536, on both encode and decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AcquisitionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(256), AcquisitionPayload::item,
            ByteBufCodecs.stringUtf8(65536), AcquisitionPayload::json,
            AcquisitionPayload::new
    );

    @Override public Type<AcquisitionPayload> type() { return TYPE; }

    /**
     * Last accepted request tick per player; weak keys let departed player objects be collected,
     * and the map is cleared when the server stops.
     */
    private static final Map<ServerPlayer, Long> LAST = new WeakHashMap<>();

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // Only replies carry json, so non-empty json is ignored, as is every request while the
            // recipe_library feature is off.
            if (!payload.json().isEmpty() || !GameplayConfig.feature("recipe_library")) return;
            long now = player.level().getGameTime();
            // Drops a request within 2 ticks of the last accepted one: accepted at 100, one at 101
            // is ignored, one at 102 passes; the -1000 default lets the first request through.
            if (now - LAST.getOrDefault(player, -1000L) < 2L) return;
            LAST.put(player, now);
            String json = AcquisitionIndex.query(player.level().getServer(), payload.item());
            if (ServerPlayNetworking.canSend(player, TYPE))
                ServerPlayNetworking.send(player, new AcquisitionPayload(payload.item(), json));
        });
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.register((player, joined) -> {
            // joined is false for a data pack reload rather than a login, so the cached index is
            // dropped only then.
            if (!joined) AcquisitionIndex.invalidate(player.level().getServer());
            if (ServerPlayNetworking.canSend(player, TYPE)) ServerPlayNetworking.send(player, new AcquisitionPayload("", ""));
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            AcquisitionIndex.invalidate(server);
            LAST.clear();
        });
    }
}
