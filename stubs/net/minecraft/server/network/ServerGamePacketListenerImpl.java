// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's server-side connection.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Object packet) {
        // Packets are only kept in this list, never sent to a client.
        sent.add(packet);
    }

    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.snapTo(new Vec3(x, y, z), yaw, pitch);
    }
}
