// Stand-in for Minecraft's ClientPacketListener: the client's connection; holds the waypoint manager, search trees and known levels.
package net.minecraft.client.multiplayer;

import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.waypoints.ClientWaypointManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ClientWaypointManager waypointManager = new ClientWaypointManager();
    private final SessionSearchTrees searchTrees = new SessionSearchTrees();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public ClientWaypointManager getWaypointManager() {
        return waypointManager;
    }

    public SessionSearchTrees searchTrees() {
        return searchTrees;
    }

    public Set<ResourceKey<Level>> levels() {
        return minecraft.level == null ? Set.of() : Set.of(minecraft.level.dimension());
    }
}
