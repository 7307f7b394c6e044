/*
 * Defines an empty serverbound payload and its handler, which configures the XP bank for the
 * sending player. The payload type is registered before the receiver that handles it. The handler
 * acts only when the player is alive, is not a spectator and has no menu open other than their own
 * inventory.
 */
package dev.ixravo;

import dev.ixravo.item.XpBankItem;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class XpBankControls {
    public record Configure() implements CustomPacketPayload {
        public static final Configure INSTANCE = new Configure();
        public static final Type<Configure> TYPE = new Type<>(IxraVo.id("configure_xp_bank"));
        /**
         * The unit codec writes no bytes and always decodes to the single INSTANCE, since the
         * payload carries no data.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Configure> CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public Type<Configure> type() {
            return TYPE;
        }
    }

    static void register() {
        PayloadTypeRegistry.serverboundPlay().register(Configure.TYPE, Configure.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Configure.TYPE, (message, context) -> {
            ServerPlayer player = context.player();
            // Requests from dead or spectating players, or from a player with another container
            // open, are ignored without a reply.
            if (player.isAlive()
                && !player.isSpectator()
                && player.containerMenu == player.inventoryMenu) {
                XpBankItem.configure(player);
            }
        });
    }
}
