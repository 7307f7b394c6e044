/*
 * Turns an ExploredMap into screen pixels and converts between screen and block coordinates.
 * render first stores the map, markers and layout in fields. hover, blockX, blockZ and markerPoint
 * read those fields, so they describe the most recent render. close clears the map and markers but
 * keeps the layout.
 */
package dev.ixravo;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Draws an explored map into a screen rectangle, centred on a block position at a power-of-two zoom
 * (one pixel covers 2^-zoom blocks), with the waypoint markers and, on the live map, the player and
 * nearby mobs. Hover, block and marker lookups use the layout of the last draw.
 */
final class MapSurface {
    private static final int UNEXPLORED = 0xFF111016;
    /**
     * null until the first render and again after close; hover checks for that.
     */
    private ExploredMap map;
    private List<MapWaypoints.Marker> markers = List.of();
    private int left;
    private int top;
    private int width;
    private int height;
    private int zoom;
    private double centerX;
    private double centerZ;

    /** One surface per place a map is drawn, e.g. "minimap_surface"; each keeps its own layout. */
    MapSurface(String name) {
    }

    record MarkerPoint(double x, double y) {
    }

    void render(GuiGraphicsExtractor graphics, ExploredMap map, Player player, int left, int top, int width, int height,
            double centerX, double centerZ, int zoom, List<MapWaypoints.Marker> markers, float partialTick) {
        render(graphics, map, player, left, top, width, height, centerX, centerZ, zoom, markers, partialTick, true);
    }

    void render(GuiGraphicsExtractor graphics, ExploredMap map, Player player, int left, int top, int width, int height,
            double centerX, double centerZ, int zoom, List<MapWaypoints.Marker> markers, float partialTick, boolean live) {
        this.map = map;
        this.markers = markers;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.zoom = zoom;
        // One fill per run of equal colour along each pixel row; a pixel shows the block under its
        // centre.
        for (int y = 0; y < height; y++) {
            // Each row samples the block under its pixel centre, and the same blockZ serves the
            // whole row.
            int blockZ = blockZ(top + y + 0.5);
            int start = 0;
            int color = color(blockX(left + 0.5), blockZ);
            // The loop runs one past the last pixel, so at x == width the open run is always
            // drawn: a row coloured A A B B makes two fills, [0, 2) and [2, 4).
            for (int x = 1; x <= width; x++) {
                int next = x == width ? 0 : color(blockX(left + x + 0.5), blockZ);
                if (x == width || next != color) {
                    graphics.fill(left + start, top + y, left + x, top + y + 1, color);
                    start = x;
                    color = next;
                }
            }
        }
        // Markers are drawn after the tiles, and the player after the mobs, so later marks cover
        // earlier ones.
        for (MapWaypoints.Marker marker : markers) {
            MarkerPoint point = markerPoint(marker);
            dot(graphics, point.x(), point.y(), 2, 0xFFFFE066);
        }
        // A map that is not live shows no mobs and no player.
        if (!live) return;
        Minecraft client = Minecraft.getInstance();
        if (MinimapHud.showMobs() && client.level != null) {
            // Hostile mobs show red, other mobs green.
            for (var entity : client.level.entitiesForRendering()) {
                if (entity instanceof Mob mob) {
                    // Interpolated with partialTick, so dots move smoothly between ticks.
                    Vec3 position = mob.getPosition(partialTick);
                    dot(graphics, screenX(position.x), screenY(position.z), 1, mob instanceof Enemy ? 0xFFFF4040 : 0xFF60E060);
                }
            }
        }
        Vec3 position = player.getPosition(partialTick);
        dot(graphics, screenX(position.x), screenY(position.z), 2, 0xFFFFFFFF);
    }

    private int color(int x, int z) {
        ExploredMap.Cell cell = map.cell(x, z);
        return cell == null ? UNEXPLORED : cell.color();
    }

    /** A square of radius r, left out when its centre is outside the map. */
    private void dot(GuiGraphicsExtractor graphics, double x, double y, int r, int color) {
        // A dot whose centre is off the map is skipped whole; one near the edge may still reach r
        // pixels past it.
        if (x < left || x >= left + width || y < top || y >= top + height) return;
        // r = 2 fills a 5 × 5 pixel square.
        graphics.fill((int) x - r, (int) y - r, (int) x + r + 1, (int) y + r + 1, color);
    }

    /** Marker name, else the block coordinates with the explored height. */
    Component hover(double mouseX, double mouseY) {
        // Searched in reverse, so where markers overlap, the one drawn last, on top, answers; a
        // hit is within 5 pixels on both axes.
        for (MapWaypoints.Marker marker : markers.reversed()) {
            MarkerPoint point = markerPoint(marker);
            if (Math.abs(point.x() - mouseX) <= 5.0 && Math.abs(point.y() - mouseY) <= 5.0) return marker.label();
        }
        int x = blockX(mouseX), z = blockZ(mouseY);
        ExploredMap.Cell cell = map == null ? null : map.cell(x, z);
        return Component.literal("X " + x + (cell == null ? "" : "  Y " + cell.position().getY()) + "  Z " + z);
    }

    int blockX(double screenX) {
        // One pixel covers 2^-zoom blocks: zoom 2 is four pixels per block, zoom -1 two blocks per
        // pixel. floor keeps negatives right, so -0.25 becomes block -1.
        return (int) Math.floor(centerX + (screenX - (left + width / 2.0)) * Math.scalb(1.0, -zoom));
    }

    int blockZ(double screenY) {
        return (int) Math.floor(centerZ + (screenY - (top + height / 2.0)) * Math.scalb(1.0, -zoom));
    }

    MarkerPoint markerPoint(MapWaypoints.Marker marker) {
        // Adding 0.5 puts the marker at its block's centre.
        return new MarkerPoint(screenX(marker.position().x() + 0.5), screenY(marker.position().z() + 0.5));
    }

    private double screenX(double blockX) {
        // Inverse of blockX but unrounded, so dots can land between pixels before dot truncates
        // them.
        return left + width / 2.0 + (blockX - centerX) * Math.scalb(1.0, zoom);
    }

    private double screenY(double blockZ) {
        return top + height / 2.0 + (blockZ - centerZ) * Math.scalb(1.0, zoom);
    }

    /** Forgets the last drawing, so nothing is looked up in a closed map. */
    void close() {
        // The layout fields are kept; only the drawn data is dropped.
        map = null;
        markers = List.of();
    }
}
