// Stand-in for Fabric's ClientPlayNetworking: receivers per payload type; sends reach the server in-process through the payload codecs.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static ServerPlayer serverPlayer;

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return serverPlayer != null && ServerPlayNetworking.hasReceiver(type);
    }

    public static void send(CustomPacketPayload payload) {
        if (serverPlayer == null) throw new IllegalStateException("Cannot send " + payload.type() + " while not connected");
        ServerPlayNetworking.receive(serverPlayer, payload);
    }

    /** Host side: connects the client to the server player it plays as, in both directions. */
    public static void connect(ServerPlayer player) {
        serverPlayer = player;
        ServerPlayNetworking.connectClient(new ServerPlayNetworking.ClientConnection() {
            @Override
            public boolean canReceive(ServerPlayer target, CustomPacketPayload.Type<?> type) {
                return target == serverPlayer && RECEIVERS.containsKey(type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void receive(ServerPlayer target, CustomPacketPayload payload) {
                var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
                Minecraft client = Minecraft.getInstance();
                // The handler runs at once on the calling thread, with the client's current
                // player, whereas Fabric runs play payload handlers on the client thread.
                if (handler != null) handler.receive(payload, new Context(client, client.player));
            }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player) {
    }
}
