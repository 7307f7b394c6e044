/*
 * Sends each player's saturation and exhaustion to their client once every 10 server ticks, for
 * FoodPreviewHud to read. The record is the wire format: its codec writes saturation then
 * exhaustion as two floats and rebuilds the record in that same order. register declares the
 * clientbound type with that codec and hooks the sending into the end of each server tick.
 */
package dev.ixravo;

import dev.ixravo.mixin.FoodDataAccess;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodData;

public record FoodStatusPayload(float saturation, float exhaustion) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FoodStatusPayload> TYPE = new Type<>(IxraVo.id("food_status"));
    public static final StreamCodec<RegistryFriendlyByteBuf, FoodStatusPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, FoodStatusPayload::saturation,
            ByteBufCodecs.FLOAT, FoodStatusPayload::exhaustion,
            FoodStatusPayload::new);

    @Override public Type<FoodStatusPayload> type() { return TYPE; }

    static void register() {
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Only ticks whose count is a multiple of 10 send; with the feature switch off nothing
            // is sent at all.
            if (server.getTickCount() % 10 != 0 || !GameplayConfig.feature("food_previews")) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // canSend skips players whose client has no receiver for this type.
                if (ServerPlayNetworking.canSend(player, TYPE)) {
                    FoodData food = player.getFoodData();
                    // Exhaustion is read through the FoodDataAccess accessor on FoodData.
                    ServerPlayNetworking.send(player, new FoodStatusPayload(food.getSaturationLevel(), ((FoodDataAccess) food).ixravo$exhaustion()));
                }
            }
        });
    }
}
