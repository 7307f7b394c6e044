// Stand-in for Minecraft's ClientPacketListener: the client's connection; holds the waypoint manager, search trees and known levels.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashSet;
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
        Set<ResourceKey<Level>> levels = new LinkedHashSet<>();
        // Minecraft's returns the level keys the server sent; here they come from the integrated
        // server, or just the current level.
        if (minecraft.getSingleplayerServer() != null) minecraft.getSingleplayerServer().getAllLevels().forEach(level -> levels.add(level.dimension()));
        else if (minecraft.level != null) levels.add(minecraft.level.dimension());
        return levels;
    }
}
