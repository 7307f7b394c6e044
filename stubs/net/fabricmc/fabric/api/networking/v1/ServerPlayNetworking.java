// Stand-in for Fabric's ServerPlayNetworking: receivers per payload type; sends go in-process through the payload's own codec.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static volatile ClientConnection client;

    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // Here a type with no serverbound codec is accepted; Fabric throws
        // IllegalArgumentException for an unregistered type.
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** True when a client is connected that receives this clientbound type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        ClientConnection connection = client;
        return connection != null && PayloadTypeRegistry.clientboundPlay().codec(type) != null && connection.canReceive(player, type);
    }

    /** Encodes the payload with its clientbound codec, decodes it again and hands the copy to the client. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = copy(PayloadTypeRegistry.clientboundPlay(), payload, player);
        ClientConnection connection = client;
        // With no connected client, or one that does not take this type, the copy is dropped;
        // Fabric sends it over the player's connection regardless.
        if (connection != null && connection.canReceive(player, payload.type())) connection.receive(player, copy);
    }

    /** Host side: the client stand-in connects here to get clientbound payloads. */
    public static void connectClient(ClientConnection connection) {
        client = connection;
    }

    /** Host side: true when a server receiver is registered for this serverbound type. */
    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type) && PayloadTypeRegistry.serverboundPlay().codec(type) != null;
    }

    /** Host side: a serverbound payload from the client, run through its codec and handed to the receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = copy(PayloadTypeRegistry.serverboundPlay(), payload, player);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
        if (handler != null) handler.receive(copy, () -> player);
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload copy(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload, ServerPlayer player) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) (StreamCodec<?, ?>) registry.codec(payload.type());
        if (codec == null) throw new IllegalArgumentException("Payload type " + payload.type() + " is not registered for this direction");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Only the player is offered here; Fabric's context also gives the server and a response
     * sender.
     */
    @FunctionalInterface
    public interface Context {
        ServerPlayer player();
    }

    /** Host side: the client end of the in-process connection. */
    public interface ClientConnection {
        boolean canReceive(ServerPlayer player, CustomPacketPayload.Type<?> type);

        void receive(ServerPlayer player, CustomPacketPayload payload);
    }
}
