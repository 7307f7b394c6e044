// Stand-in for Minecraft's Waypoint: holds the waypoint icon (style and colour).
package net.minecraft.world.waypoints;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Waypoint {
    class Icon {
        public ResourceKey<WaypointStyleAsset> style = WaypointStyleAssets.DEFAULT;
        public Optional<Integer> color = Optional.empty();
    }
}
