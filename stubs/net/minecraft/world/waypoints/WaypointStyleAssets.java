// Stand-in for Minecraft's WaypointStyleAssets: the default waypoint style key.
package net.minecraft.world.waypoints;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class WaypointStyleAssets {
    public static final ResourceKey<? extends Registry<WaypointStyleAsset>> ROOT_ID =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("waypoint_style_asset"));
    public static final ResourceKey<WaypointStyleAsset> DEFAULT = ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace("default"));

    private WaypointStyleAssets() {
    }
}
