/*
 * Keeps a client-side minimap and its map files while Cybernetics.worn reports at least 2 for
 * "map" in the head slot. register() binds four keys, a tick handler, a chunk-load sampler,
 * cleanup on disconnect and stop, and a HUD element. Each tick, openMap picks the file for the
 * current level, and selectLayer chooses the surface map or an 8-block cave slice. Loaded chunks
 * are then sampled in a nearest-first sweep, and maps are saved every 600 ticks. All state is
 * static and shared, so openMap must succeed before sampling or drawing, and closeMap saves
 * everything and resets the state.
 */
package dev.ixravo;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixravo.item.Cybernetics;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

public final class MinimapHud {
    /**
     * Upper bound on the minimap side in GUI pixels; the HUD uses min(128, a third of the smaller
     * GUI side), so a 320x240 GUI gets 80.
     */
    private static final int SIZE = 128;
    /**
     * Zoom range enforced when the zoom keys are handled in tick; zoom starts at 0.
     */
    private static final int MIN_ZOOM = -4;
    private static final int MAX_ZOOM = 2;
    private static final MapSurface SURFACE = new MapSurface("minimap_surface");
    /**
     * 33x33 = 1089 chunk offsets from -16 to 16 on each axis, nearest first, swept a few per tick.
     */
    private static final List<ChunkOffset> OFFSETS = createOffsets();
    private static KeyMapping mapKey;
    private static KeyMapping toggleKey;
    private static boolean minimapVisible = true;
    private static KeyMapping zoomInKey;
    private static KeyMapping zoomOutKey;
    private static ExploredMap explored;
    private static Path mapPath;
    private static MapWaypoints waypoints;
    private static ClientLevel mapLevel;
    private static int zoom;
    /**
     * Cursor into OFFSETS that wraps to 0, so the sweep resumes where the previous tick stopped.
     */
    private static int nextChunk;
    private static int ticks;
    /**
     * Long.MIN_VALUE means no chunk has been seen yet, so the next tick always samples the
     * player's own chunk.
     */
    private static long previousChunk = Long.MIN_VALUE;
    /**
     * The access-ordered LinkedHashMap (third argument true) iterates from the least recently used
     * layer, which is what the eviction in selectLayer depends on.
     */
    private static final LinkedHashMap<Integer, ExploredMap> caves = new LinkedHashMap<>(8, 0.75F, true);
    private static ExploredMap activeMap;
    /**
     * Last underground decision, fed back into the next decision so the threshold differs when
     * leaving versus entering.
     */
    private static boolean automaticallyUnderground;
    private static ViewMode viewMode = ViewMode.AUTO;
    private static boolean showMobs = true;
    /**
     * Snapshot of dimension, position and cave layer handed to MapArchive; null until the first
     * tick after a map opens.
     */
    private static MapArchive.Info lastView;

    static Path currentPath() {
        // Null while no map file is open.
        return mapPath == null ? null : mapPath.toAbsolutePath().normalize();
    }

    static MapWaypoints currentWaypoints() {
        return waypoints;
    }

    static ExploredMap cachedMap(Integer layer) {
        // A null layer selects the surface map; a cave lookup also marks that layer as recently
        // used in the access-ordered map.
        return layer == null ? explored : caves.get(layer);
    }

    static List<Integer> cachedLayers() {
        // Cave layer heights in ascending order, taken from the layers currently held in memory.
        return caves.keySet().stream().sorted().toList();
    }

    static CompletableFuture<List<MapArchive.Dimension>> savedDimensions(Minecraft client) {
        // Dimension identifiers the connection knows about, or none when not connected.
        var known = client.getConnection() == null ? List.<Identifier>of()
                : client.getConnection().levels().stream().map(ResourceKey::identifier).toList();
        return MapArchive.discover(currentPath(), lastView, cachedLayers(), known);
    }

    private static void rememberView() {
        if (mapPath != null && lastView != null)
            MapArchive.remember(mapPath, lastView);
    }

    enum ViewMode {
        AUTO,
        SURFACE,
        UNDERGROUND
    }

    static boolean showMobs() {
        return showMobs;
    }

    static void toggleMobs() {
        showMobs = !showMobs;
    }

    static void cycleView() {
        // Steps through AUTO, SURFACE, UNDERGROUND and back to AUTO.
        viewMode = ViewMode.values()[(viewMode.ordinal() + 1) % ViewMode.values().length];
    }

    static Component viewLabel() {
        return Component.translatable("screen.experience_works.world_map.view."
                + viewMode.name().toLowerCase(Locale.ROOT));
    }

    static ExploredMap currentMap() {
        // Falls back to the surface map before selectLayer has run or after closeMap cleared the
        // active map.
        return activeMap == null ? explored : activeMap;
    }

    private static void selectLayer(Minecraft client) {
        // UNDERGROUND forces a cave layer, SURFACE never uses one, and AUTO follows the roof check
        // made in tick.
        boolean underground = viewMode == ViewMode.UNDERGROUND
                || viewMode == ViewMode.AUTO && automaticallyUnderground;
        ExploredMap selected = explored;
        if (underground) {
            // Cave maps cover 8-block slices, keyed by the slice's middle height
            int layer = Math.floorDiv(client.player.getBlockY(), 8) * 8 + 4;
            // Depends on mapPath being set, which holds because tick calls this only after openMap
            // succeeds; each layer gets its own sibling file ending in ".cave_<y>.gz".
            selected = caves.computeIfAbsent(layer, y -> new ExploredMap(
                    mapPath.resolveSibling(mapPath.getFileName() + ".cave_" + y + ".gz"), y));
            // Keep at most 8 cave layers in memory, saving the least recently used one
            if (caves.size() > 8) {
                // The layer just fetched sits at the end of the access order, so the entry removed
                // here is never the one being selected.
                var oldest = caves.entrySet().iterator();
                oldest.next().getValue().save();
                oldest.remove();
            }
        }
        // On a layer change, the sweep restarts from the nearest offsets and the current chunk is
        // resampled, so the new map fills in around the player first.
        if (selected != activeMap) {
            activeMap = selected;
            nextChunk = 0;
            previousChunk = Long.MIN_VALUE;
        }
    }

    private MinimapHud() {
    }

    public static void register() {
        KeyMapping.Category category = KeyMapping.Category.register(IxraVo.id("minimap"));
        // Keys are bound before the event handlers that read them are registered.
        mapKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.minimap.open",
                InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_M,
                category));
        toggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.minimap.toggle",
                InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_J,
                category));
        zoomInKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.minimap.zoom_in",
                InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_EQUAL,
                category));
        zoomOutKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.experience_works.minimap.zoom_out",
                InputConstants.Type.KEYBOARD,
                GLFW.GLFW_KEY_MINUS,
                category));

        ClientTickEvents.END_CLIENT_TICK.register(MinimapHud::tick);
        // Chunks arriving from the server go only into the surface map; cave layers are filled by
        // the tick sweep.
        ClientChunkEvents.CHUNK_LOAD.register((level, chunk) -> {
            Minecraft client = Minecraft.getInstance();
            if (client.level == level
                    && Cybernetics.worn(client.player, EquipmentSlot.HEAD, "map") >= 2
                    && openMap(client, level))
                explored.sample(level, chunk);
        });
        ClientPlayConnectionEvents.DISCONNECT.register((connection, client) -> closeMap());
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            closeMap();
            MapArchive.flush();
        });

        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR,
                IxraVo.id("minimap"),
                (graphics, delta) -> {
                    Minecraft client = Minecraft.getInstance();
                    // Draws nothing when hidden, not worn, with no map open, or while the full
                    // world map screen is showing.
                    if (!minimapVisible
                            || Cybernetics.worn(client.player, EquipmentSlot.HEAD, "map") < 2
                            || explored == null
                            || client.gui.screen() instanceof WorldMapScreen)
                        return;

                    int size = Math.min(SIZE, Math.min(graphics.guiWidth(), graphics.guiHeight()) / 3);
                    int left = graphics.guiWidth() - size - 10;
                    int top = 18;
                    // Dark backing square extending 2 pixels past the map on each side.
                    graphics.fill(left - 2, top - 2, left + size + 2, top + size + 2, 0xD018201A);
                    float partialTick = delta.getGameTimeDeltaPartialTick(false);
                    Vec3 positionNow = client.player.getPosition(partialTick);
                    SURFACE.render(graphics, currentMap(), client.player, left, top, size, size,
                            positionNow.x, positionNow.z, zoom, waypoints.markers(), partialTick);
                    graphics.centeredText(client.font, "N", left + size / 2,
                            top - 12, 0xFFFFFFFF);
                    var pos = client.player.blockPosition();
                    Component coordinates = Component.translatable(
                            "hud.experience_works.minimap.coordinates",
                            pos.getX(), pos.getY(), pos.getZ());
                    int textWidth = client.font.width(coordinates);
                    // Centres the coordinates under the map but keeps them at least 4 pixels
                    // inside the right edge of the screen.
                    int textX = Math.min(left + (size - textWidth) / 2, graphics.guiWidth() - textWidth - 4);
                    int textY = top + size + 6;
                    graphics.fill(textX - 3, textY - 2, textX + textWidth + 3,
                            textY + client.font.lineHeight + 2, 0xD018201A);
                    graphics.text(client.font, coordinates, textX, textY, 0xFFFFFFFF);
                    // Map tooltips only appear while some screen is open, since that is when the
                    // cursor is free to hover the HUD.
                    if (client.gui.screen() != null) {
                        int mouseX = (int) client.mouseHandler.getScaledXPos(client.getWindow());
                        int mouseY = (int) client.mouseHandler.getScaledYPos(client.getWindow());
                        if (mouseX >= left && mouseX < left + size && mouseY >= top && mouseY < top + size)
                            graphics.setTooltipForNextFrame(client.font, SURFACE.hover(mouseX, mouseY),
                                    mouseX, mouseY);
                    }
                    // Underground maps add a label with their slice height below the coordinates.
                    if (currentMap().underground())
                        graphics.centeredText(client.font, Component.translatable(
                                "hud.experience_works.minimap.underground", currentMap().layerY()),
                                left + size / 2, textY + 13, 0xFFD6C1FF);
                });
    }

    private static void tick(Minecraft client) {
        if (client.level == null || client.player == null)
            return;

        // Without the implant, pending key presses are drained so they don't fire later, and any
        // map or waypoint screen is closed.
        if (Cybernetics.worn(client.player, EquipmentSlot.HEAD, "map") < 2) {
            while (mapKey.consumeClick()) {
            }
            while (toggleKey.consumeClick()) {
            }
            while (zoomInKey.consumeClick()) {
            }
            while (zoomOutKey.consumeClick()) {
            }
            if (client.gui.screen() instanceof WorldMapScreen
                    || client.gui.screen() instanceof WaypointEditorScreen)
                client.gui.setScreen(null);
            return;
        }

        // The toggle is ignored while a screen is open, so typing in a screen can't hide the
        // minimap.
        if (client.gui.screen() == null)
            while (toggleKey.consumeClick()) {
                minimapVisible = !minimapVisible;
                client.player.sendOverlayMessage(Component.translatable(
                        minimapVisible ? "message.experience_works.minimap.shown"
                                : "message.experience_works.minimap.hidden"));
            }
        if (!openMap(client, client.level))
            return;
        waypoints.tick(client);
        var pos = client.player.blockPosition();
        // Top of motion-blocking, non-leaf blocks above the player's column.
        int roof = client.level.getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
        // Smaller threshold once underground, so the view doesn't flicker at the boundary
        automaticallyUnderground = client.level.dimensionType().hasCeiling()
                || roof > pos.getY() + (automaticallyUnderground ? 3 : 6);
        selectLayer(client);
        // The first snapshot after opening a map is remembered at once; later ones only on the
        // 600-tick save.
        boolean firstView = lastView == null;
        lastView = new MapArchive.Info(
                client.level.dimension().identifier().toString(),
                client.player.getX(), client.player.getZ(), pos.getY(),
                activeMap.underground() ? activeMap.layerY() : null);
        if (firstView)
            rememberView();
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        // Entering a new chunk samples it immediately instead of waiting for the sweep to reach
        // offset zero again.
        long chunk = ChunkPos.pack(chunkX, chunkZ);
        if (previousChunk != chunk) {
            sampleLoadedChunk(client.level, chunkX, chunkZ);
            previousChunk = chunk;
        }
        // Four offsets per tick on the surface and two underground, so a full 1089-offset sweep
        // takes about 273 or 545 ticks.
        for (int i = 0; i < (activeMap.underground() ? 2 : 4); i++) {
            ChunkOffset offset = OFFSETS.get(nextChunk);
            nextChunk = (nextChunk + 1) % OFFSETS.size();
            sampleLoadedChunk(client.level, chunkX + offset.x, chunkZ + offset.z);
        }
        // Every 600 ticks, which is 30 seconds at the normal 20 ticks per second, the view and all
        // loaded maps are saved asynchronously.
        if (++ticks % 600 == 0) {
            rememberView();
            explored.saveAsync();
            caves.values().forEach(ExploredMap::saveAsync);
        }
        if (client.gui.screen() == null) {
            // Zoom keys are applied only with no screen open and are clamped to MIN_ZOOM..MAX_ZOOM
            // no matter how many presses queued.
            while (zoomInKey.consumeClick())
                zoom = Math.min(MAX_ZOOM, zoom + 1);
            while (zoomOutKey.consumeClick())
                zoom = Math.max(MIN_ZOOM, zoom - 1);
            // At most one press opens the world map per tick.
            if (mapKey.consumeClick())
                client.gui.setScreen(new WorldMapScreen(
                        client.player.getX(), client.player.getZ(),
                        mapKey, zoomInKey, zoomOutKey));
        }
    }

    private static void sampleLoadedChunk(ClientLevel level, int x, int z) {
        // The false argument keeps this from loading chunks; a chunk that isn't fully present
        // comes back null and is skipped.
        LevelChunk chunk = level.getChunkSource().getChunk(x, z, ChunkStatus.FULL, false);
        if (chunk != null) {
            // Every loaded chunk feeds the surface map, and also the active cave layer when one is
            // selected.
            explored.sample(level, chunk);
            if (activeMap != null && activeMap != explored)
                activeMap.sample(level, chunk);
        }
    }

    private static boolean openMap(Minecraft client, ClientLevel level) {
        // Fast path when the same level object is already mapped.
        if (mapLevel == level && explored != null)
            return true;
        Path path = worldMapPath(client, level);
        // No single-player server and no current server means there is nowhere to store a map, so
        // nothing is sampled or drawn.
        if (path == null)
            return false;
        // A new level object for the same dimension and server keeps the open maps and only
        // updates mapLevel.
        if (!path.equals(mapPath)) {
            closeMap();
            explored = new ExploredMap(path);
            waypoints = new MapWaypoints(path);
            mapPath = path;
        }
        mapLevel = level;
        return true;
    }

    private static Path worldMapPath(Minecraft client, ClientLevel level) {
        Path directory;
        if (client.getSingleplayerServer() != null) {
            // Single-player maps live inside the world's own save folder.
            directory = client.getSingleplayerServer()
                    .getWorldPath(LevelResource.ROOT).resolve("green-power-map");
        } else if (client.getCurrentServer() != null) {
            // Multiplayer maps go under the game directory, in a folder named by a name-based UUID
            // of the server address, so each server keeps separate maps.
            UUID address = UUID.nameUUIDFromBytes(
                    client.getCurrentServer().ip.getBytes(StandardCharsets.UTF_8));
            directory = client.gameDirectory.toPath().resolve("green-power-map")
                    .resolve(address.toString());
        } else {
            return null;
        }
        String dimension = level.dimension().identifier().toString();
        // The dimension identifier is turned into a UUID file name, giving one file per dimension.
        UUID name = UUID.nameUUIDFromBytes(dimension.getBytes(StandardCharsets.UTF_8));
        return directory.resolve(name + ".map.gz");
    }

    private static void closeMap() {
        // Must run before lastView is cleared, or the final position would not be recorded.
        rememberView();
        lastView = null;
        mapLevel = null;
        // Cave layers are saved synchronously and dropped, even if the surface map was never
        // opened.
        caves.values().forEach(ExploredMap::save);
        caves.clear();
        activeMap = null;
        automaticallyUnderground = false;
        // Surface map, waypoints and sweep state are reset only when a map was actually open.
        if (explored != null) {
            explored.save();
            waypoints.close();
            waypoints = null;
            explored = null;
            mapPath = null;
            previousChunk = Long.MIN_VALUE;
            nextChunk = 0;
        }
        SURFACE.close();
    }

    private static List<ChunkOffset> createOffsets() {
        List<ChunkOffset> offsets = new ArrayList<>();
        for (int z = -16; z <= 16; z++)
            for (int x = -16; x <= 16; x++)
                offsets.add(new ChunkOffset(x, z));
        // Nearest chunks first
        offsets.sort(Comparator.comparingInt(offset ->
                offset.x * offset.x + offset.z * offset.z));
        return List.copyOf(offsets);
    }

    private record ChunkOffset(int x, int z) {
    }
}
