/*
 * Checks the explored-map features end to end in a booted client and server. It covers sampling
 * chunks into an ExploredMap and saving it, cave slices, and the MapSurface coordinate mapping and
 * hover text. It also covers waypoint persistence, zoom on the world map screen, and the minimap
 * HUD's underground switch and toggle key. Blocks are placed in the server overworld and read back
 * through the client level's chunks, and screens and HUD are drawn into a GuiGraphicsExtractor
 * whose collected texts the tests assert on. Each test works at its own far-apart coordinates.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldMapTest {
    private final StandInLauncher.Game game = StandInLauncher.boot();
    private final Minecraft client = game.client();
    private final ServerLevel level = game.server().overworld();

    /**
     * Flag 3 is Minecraft's usual mask to update neighbours and notify clients.
     */
    private void cobblestone(int x, int y, int z) {
        level.setBlock(new BlockPos(x, y, z), Blocks.COBBLESTONE.defaultBlockState(), 3);
    }

    /**
     * Samples the client chunk that holds block column x, z. The shift by 4 turns block
     * coordinates into chunk coordinates, so 5005 gives chunk 312. The false argument asks for a
     * chunk that is already loaded rather than loading one.
     */
    private ExploredMap sampled(ExploredMap map, int x, int z) {
        map.sample(client.level, client.level.getChunkSource().getChunk(x >> 4, z >> 4, ChunkStatus.FULL, false));
        return map;
    }

    /**
     * Draws every registered HUD element on a 427 by 240 surface and returns the text lines they
     * emitted.
     */
    private static List<String> hud() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        HudElementRegistry.extract(graphics, DeltaTracker.ONE);
        return graphics.texts;
    }

    /**
     * The translated underground label for a layer, so it can be matched against a HUD line.
     */
    private static String underground(int layer) {
        return Component.translatable("hud.experience_works.minimap.underground", layer).getString();
    }

    @Test
    void anExploredMapSavesAndReloadsAndADamagedFileStartsEmpty(@TempDir Path dir) throws IOException {
        cobblestone(5005, 40, 5005);
        Path file = dir.resolve("a.map.gz");
        ExploredMap map = sampled(new ExploredMap(file), 5005, 5005);
        map.save();
        ExploredMap loaded = new ExploredMap(file);
        // The reloaded cell keeps the sampled block position and compares equal to the cell before
        // saving.
        assertEquals(new BlockPos(5005, 40, 5005), loaded.cell(5005, 5005).position());
        assertEquals(map.cell(5005, 5005), loaded.cell(5005, 5005));
        // 16 blocks east lies in chunk 313, which was never sampled, so it has no cell.
        assertNull(loaded.cell(5005 + 16, 5005));
        // Three arbitrary bytes cannot be read back as a map; loading them yields an empty map
        // rather than throwing.
        Files.write(file, new byte[] {1, 2, 3});
        assertNull(new ExploredMap(file).cell(5005, 5005));
    }

    @Test
    void aCaveSliceKeepsTheFloorUnderAirOrMarksAFilledColumnSolid(@TempDir Path dir) {
        // Layer 44 covers Y 40 to 47; a block above the slice is not seen.
        cobblestone(6000, 40, 6000);
        cobblestone(6000, 60, 6000);
        // Fills the neighbouring column through the whole slice, 40 to 47, leaving it no air above
        // a floor.
        for (int y = 40; y <= 47; y++) cobblestone(6001, y, 6000);
        ExploredMap cave = sampled(new ExploredMap(dir.resolve("c"), 44), 6000, 6000);
        assertEquals(40, cave.cell(6000, 6000).position().getY());
        // A filled column reports the top of the slice, 47, and a colour unlike the floor cell's.
        assertEquals(47, cave.cell(6001, 6000).position().getY());
        assertNotEquals(cave.cell(6000, 6000).color(), cave.cell(6001, 6000).color());
    }

    @Test
    void mapSurfaceBlockLookupsAndMarkerPointsAgreeAtEveryZoom(@TempDir Path dir) {
        // The surface is drawn into a rectangle at x 10, y 20, 200 wide and 100 high, centred on
        // block X 30, Z -10. Its middle pixel, (110, 70), is where the final hover check names
        // that centre block.
        MapSurface surface = new MapSurface("test");
        MapWaypoints.Marker marker = new MapWaypoints.Marker(UUID.randomUUID(), "mine", new MapWaypoints.Position(37, 64, -21));
        // Zoom runs -4, -1 and 2, so both negative and positive zooms are checked.
        for (int zoom = -4; zoom <= 2; zoom += 3) {
            // Each zoom renders first, so markerPoint, blockX, blockZ and hover below use that
            // zoom's layout.
            surface.render(new GuiGraphicsExtractor(427, 240), new ExploredMap(dir.resolve("m")), client.player,
                    10, 20, 200, 100, 30.0, -10.0, zoom, List.of(marker), 0, false);
            MapSurface.MarkerPoint point = surface.markerPoint(marker);
            assertEquals(37, surface.blockX(point.x()), "zoom " + zoom);
            assertEquals(-21, surface.blockZ(point.y()), "zoom " + zoom);
            // A point 5 pixels right of and 5 above the marker still hovers it.
            assertEquals("mine", surface.hover(point.x() + 5, point.y() - 5).getString());
        }
        // Away from markers the hover names the block, without a height where nothing was explored.
        assertEquals("X 30  Z -10", surface.hover(110, 70).getString());
    }

    @Test
    void waypointsReloadFromTheirFileKeepOneHomeAndStopAtTheLimit(@TempDir Path dir) {
        Path map = dir.resolve("w.map.gz");
        // Waypoints are tied to the map file path and reach it without an explicit save: a new
        // MapWaypoints on the same path sees every change.
        MapWaypoints waypoints = new MapWaypoints(map);
        // 130 adds go past the limit, and p128 and p129 never show up in the reloaded list.
        for (int i = 0; i < 130; i++) waypoints.add("p" + i, new BlockPos(i, 64, 0));
        waypoints.setHome(new BlockPos(1, 70, 1));
        // The second setHome replaces the first home rather than adding another.
        waypoints.setHome(new BlockPos(2, 70, 2));
        // Removing the first marker drops p0, leaving p1 to p127 (127 points) plus the home, 128
        // in all.
        waypoints.remove(waypoints.markers().getFirst());
        List<MapWaypoints.Marker> loaded = new MapWaypoints(map).markers();
        assertEquals(128, loaded.size());
        assertEquals("p1", loaded.getFirst().name());
        assertEquals("p127", loaded.get(126).name());
        assertEquals(new MapWaypoints.Position(2, 70, 2), loaded.getLast().position());
        assertEquals(Component.translatable("screen.experience_works.waypoint.home").getString(), loaded.getLast().label().getString());
    }

    @Test
    void zoomingTheWorldMapKeepsTheBlockUnderTheCursor() {
        // Equips the headpiece built by ClientHudTest with the map, then moves the player to an
        // unused area.
        client.player.setItemSlot(EquipmentSlot.HEAD, ClientHudTest.headpiece(2, "map"));
        client.player.setPos(7000.5, 80, 7000.5);
        // One tick lets the client take in the new head item and position before the screen is
        // cleared.
        StandInLauncher.tick(1);
        client.gui.setScreen(null);
        KeyMapping open = Arrays.stream(client.options.keyMappings)
                .filter(k -> k.getName().equals("key.experience_works.minimap.open")).findFirst().orElseThrow();
        // Pressing and releasing the open key, then ticking, opens the world map screen.
        open.setDown(true);
        open.setDown(false);
        StandInLauncher.tick(1);
        WorldMapScreen map = (WorldMapScreen) client.gui.screen();
        MapArchive.flush();
        GuiGraphicsExtractor before = new GuiGraphicsExtractor(427, 240);
        // Frame drawn with the cursor at (300, 120). Its last text line is the readout for the
        // block under the cursor.
        map.extractRenderState(before, 300, 120, 0);
        // One scroll notch up is accepted and changes the zoom.
        assertTrue(map.mouseScrolled(300, 120, 0, 1));
        GuiGraphicsExtractor after = new GuiGraphicsExtractor(427, 240);
        map.extractRenderState(after, 300, 120, 0);
        // At 2 blocks per pixel, 86.5 pixels right of the map centre (213.5) and 28 above it (148).
        assertTrue(before.texts.getLast().startsWith("X 7173  ") && before.texts.getLast().endsWith("Z 6944"), before.texts.toString());
        // The same cursor readout after zooming shows that the block under the cursor stayed
        // fixed.
        assertEquals(before.texts.getLast(), after.texts.getLast());
        // The view centre moved towards the cursor.
        assertNotEquals(before.texts.get(2), after.texts.get(2));
        // Clears the screen and head slot so following tests start without the map.
        client.gui.setScreen(null);
        client.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
    }

    @Test
    void theMinimapGoesUndergroundBelowARoofWithAMarginAndTheToggleKeyHidesIt() {
        // A single block at Y 69 over the player's column (-2001, -2001) acts as the roof, with
        // its top at 70.
        cobblestone(-2001, 69, -2001);
        client.player.setItemSlot(EquipmentSlot.HEAD, ClientHudTest.headpiece(2, "map"));
        client.player.setPos(-2000.5, 65, -2000.5);
        StandInLauncher.tick(1);
        // A roof at 70 is not more than 6 blocks above Y 65: still the surface view.
        assertFalse(hud().contains(underground(68)), hud().toString());
        // At Y 63 the roof is 7 blocks above, past the 6-block margin, so the view switches to the
        // slice 56 to 63, labelled layer 60.
        client.player.setPos(-2000.5, 63, -2000.5);
        StandInLauncher.tick(1);
        assertTrue(hud().contains(underground(60)), hud().toString());
        // Once underground the roof needs only to be 3 blocks above: Y 65 stays in the cave view.
        client.player.setPos(-2000.5, 65, -2000.5);
        StandInLauncher.tick(1);
        // Y 65 lies in the slice 64 to 71, labelled layer 68.
        assertTrue(hud().contains(underground(68)), hud().toString());

        KeyMapping toggle = Arrays.stream(client.options.keyMappings)
                .filter(k -> k.getName().equals("key.experience_works.minimap.toggle")).findFirst().orElseThrow();
        // One press and release of the toggle key, then a tick, hides the minimap, so its compass
        // letter N is missing from the HUD.
        toggle.setDown(true);
        toggle.setDown(false);
        StandInLauncher.tick(1);
        assertFalse(hud().contains("N"));
        // A second press and tick show it again.
        toggle.setDown(true);
        toggle.setDown(false);
        StandInLauncher.tick(1);
        assertTrue(hud().contains("N"));
        // Removes the headpiece so later tests start without the map.
        client.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
    }
}
