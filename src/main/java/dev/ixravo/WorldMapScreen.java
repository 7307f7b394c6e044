/*
 * Full-screen viewer for explored maps that lets the player switch between saved dimensions and
 * layers, pan by dragging and zoom around the cursor. On the first init it asks MinimapHud for the
 * saved-dimension catalog asynchronously and selects the dimension whose path is current, or else
 * the first one. loadSelection then reuses the HUD's cached map for the live dimension or loads an
 * ExploredMap and MapWaypoints on a worker. The result is applied on the client thread only if its
 * request token is still the latest. Mode, manual layer and selected dimension together decide
 * desiredLayer, and updateButtons re-derives every label from that state after each change and on
 * every tick.
 */
package dev.ixravo;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeSet;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

final class WorldMapScreen extends Screen {
    /**
     * Horizontal inset of the map area; the map spans MARGIN to width - MARGIN across and TOP to
     * height - 22 down, the same bounds insideMap tests.
     */
    private static final int MARGIN = 12;
    /**
     * First map row, below the two button rows at y 26 and y 50.
     */
    private static final int TOP = 78;
    private static final String KEY = "screen.experience_works.world_map.";

    /**
     * Draws the map and converts screen pixels back to block coordinates and marker points; it is
     * closed whenever the selection changes and when the screen is removed.
     */
    private final MapSurface surface = new MapSurface("world_map_surface");
    private final KeyMapping mapKey;
    private final KeyMapping zoomInKey;
    private final KeyMapping zoomOutKey;
    /**
     * Catalog from MinimapHud.savedDimensions; empty until loadCatalog completes.
     */
    private List<MapArchive.Dimension> dimensions = List.of();
    private MapArchive.Dimension dimension;
    private ExploredMap map;
    private MapWaypoints waypoints;
    private MinimapHud.ViewMode mode = MinimapHud.ViewMode.AUTO;
    /**
     * Layer Y picked while in UNDERGROUND mode; null when none is picked.
     */
    private Integer manualLayer;
    /**
     * Layer the last loadSelection asked for, null meaning surface; tick compares it with
     * desiredLayer to notice that the live layer moved.
     */
    private Integer loadedLayer;
    private Button viewButton;
    private Button dimensionButton;
    private Button previousDimension;
    private Button nextDimension;
    private Button layerButton;
    private Button previousLayer;
    private Button nextLayer;
    private double centerX;
    private double centerZ;
    /**
     * Power-of-two scale: one pixel covers 2^-zoom blocks, so the starting value -1 shows 2 blocks
     * per pixel; changeZoom keeps it within -4..2.
     */
    private int zoom = -1;
    /**
     * Incremented by each loadSelection; a worker result carries the value current when it started
     * and is dropped if a newer load began meanwhile.
     */
    private int request;
    private boolean dragging;
    private boolean loading;
    private boolean catalogLoading;
    /**
     * Set only after the surface has drawn the current map, so clicks, markers and tooltips use
     * pixel-to-block mapping from a real frame.
     */
    private boolean rendered;

    WorldMapScreen(final double x, final double z, final KeyMapping mapKey, final KeyMapping zoomInKey, final KeyMapping zoomOutKey) {
        super(Component.translatable("screen.experience_works.world_map"));
        this.mapKey = mapKey;
        this.zoomInKey = zoomInKey;
        this.zoomOutKey = zoomOutKey;
        this.centerX = x;
        this.centerZ = z;
    }

    @Override
    protected void init() {
        this.viewButton = addRenderableWidget(Button.builder(viewLabel(), button -> {
            // Steps through ViewMode in declaration order and wraps to the first; entering
            // UNDERGROUND picks the layer nearest the player or saved position so there is
            // something to show.
            this.mode = MinimapHud.ViewMode.values()[(this.mode.ordinal() + 1) % MinimapHud.ViewMode.values().length];
            if (this.mode == MinimapHud.ViewMode.UNDERGROUND) this.manualLayer = nearestLayer();
            loadSelection(false);
        }).bounds(12, 26, 100, 20).build());
        this.viewButton.setTooltip(Tooltip.create(Component.translatable("screen.experience_works.world_map.view_hint")));
        Button mobs = addRenderableWidget(Button.builder(mobLabel(), button -> {
            MinimapHud.toggleMobs();
            button.setMessage(mobLabel());
        }).bounds(117, 26, 90, 20).build());
        mobs.setTooltip(Tooltip.create(Component.translatable("screen.experience_works.world_map.mob_legend")));
        addRenderableWidget(Button.builder(Component.translatable("screen.experience_works.world_map.center"), button -> centerOnPlayer())
            .bounds(212, 26, 70, 20).build());
        // Width of each of the two control groups: screen width minus 12 px on both sides and a 6
        // px gap, halved; at width 430 this is 200, giving arrows at 12 and 192 around a 156-wide
        // dimension button, and the layer group starting at 218.
        int group = (this.width - 24 - 6) / 2;
        this.previousDimension = arrow(12, 50, "‹", () -> cycleDimension(-1));
        this.dimensionButton = addRenderableWidget(Button.builder(Component.empty(), button -> cycleDimension(1))
            .bounds(34, 50, group - 44, 20).build());
        this.nextDimension = arrow(12 + group - 20, 50, "›", () -> cycleDimension(1));
        int layerX = 12 + group + 6;
        this.previousLayer = arrow(layerX, 50, "‹", () -> cycleLayer(-1));
        this.layerButton = addRenderableWidget(Button.builder(Component.empty(), button -> cycleLayer(1))
            .bounds(layerX + 22, 50, group - 44, 20).build());
        this.nextLayer = arrow(layerX + group - 20, 50, "›", () -> cycleLayer(1));
        // init can run more than once (for example after a resize), so the catalog is requested
        // only while no dimension is chosen and no request is pending.
        if (this.dimension == null && !this.catalogLoading) loadCatalog();
        updateButtons();
    }

    private Button arrow(final int x, final int y, final String label, final Runnable action) {
        return addRenderableWidget(Button.builder(Component.literal(label), button -> action.run()).bounds(x, y, 20, 20).build());
    }

    private Component viewLabel() {
        return Component.translatable("screen.experience_works.world_map.view." + this.mode.name().toLowerCase(Locale.ROOT));
    }

    private Component mobLabel() {
        return Component.translatable("screen.experience_works.world_map.mobs." + (MinimapHud.showMobs() ? "on" : "off"));
    }

    /**
     * True when the selected dimension's surface path equals the path MinimapHud reports as
     * current; only then are the HUD's cached maps, cached layers and waypoints used instead of
     * copies read from disk.
     */
    private boolean liveDimension() {
        return this.dimension != null && this.dimension.surface().equals(MinimapHud.currentPath());
    }

    private void loadCatalog() {
        // With no current path the request is skipped and catalogLoading stays false, so the map
        // area shows the no-layers text instead of the loading text.
        if (MinimapHud.currentPath() == null) return;
        this.catalogLoading = true;
        // whenComplete may run on another thread, so all field updates are posted to the client
        // thread through execute.
        MinimapHud.savedDimensions(this.minecraft).whenComplete((saved, error) -> this.minecraft.execute(() -> {
            this.catalogLoading = false;
            if (error != null) {
                IxraVo.LOGGER.warn("Could not discover saved maps", error);
                updateButtons();
                return;
            }
            this.dimensions = saved;
            // Prefers the entry for the current path, then the first saved entry; an empty catalog
            // selects nothing.
            MapArchive.Dimension current = saved.stream().filter(d -> d.surface().equals(MinimapHud.currentPath())).findFirst()
                .orElse(saved.isEmpty() ? null : saved.getFirst());
            if (current != null) selectDimension(current);
            updateButtons();
        }));
    }

    private List<Integer> layers() {
        if (this.dimension == null) return List.of();
        // TreeSet merges saved and live cached layers, drops duplicates and sorts them ascending;
        // the copy returned cannot be modified.
        TreeSet<Integer> layers = new TreeSet<>(this.dimension.layers());
        if (liveDimension()) layers.addAll(MinimapHud.cachedLayers());
        return List.copyOf(layers);
    }

    private Integer nearestLayer() {
        List<Integer> available = layers();
        if (available.isEmpty()) return null;
        // Target Y is the player's block Y in the live dimension, otherwise the saved info's Y,
        // otherwise the highest available layer.
        int target = liveDimension() && this.minecraft.player != null ? this.minecraft.player.getBlockY()
            : this.dimension.info() == null ? available.getLast() : this.dimension.info().y();
        // Picks the layer with the smallest distance to the target, computed in long; with layers
        // -20, 10, 40 and target 26 the distances are 46, 16 and 14, so 40 is chosen.
        return available.stream().min(Comparator.comparingLong(y -> Math.abs((long) y - target))).orElse(null);
    }

    /**
     * Null means the surface. SURFACE always gives null and UNDERGROUND gives manualLayer. AUTO
     * follows the HUD's current map when it is underground, or the saved info's layer only while
     * that layer is still among the available layers.
     */
    private Integer desiredLayer() {
        if (this.mode == MinimapHud.ViewMode.SURFACE) return null;
        if (this.mode == MinimapHud.ViewMode.UNDERGROUND) return this.manualLayer;
        if (liveDimension()) {
            ExploredMap current = MinimapHud.currentMap();
            return current == null || !current.underground() ? null : current.layerY();
        }
        return this.dimension.info() == null || this.dimension.info().layer() == null
            || !layers().contains(this.dimension.info().layer()) ? null : this.dimension.info().layer();
    }

    private void selectDimension(final MapArchive.Dimension selected) {
        // Switching dimension always returns to AUTO, drops any manual layer and recenters once
        // loaded.
        this.dimension = selected;
        this.mode = MinimapHud.ViewMode.AUTO;
        this.manualLayer = null;
        loadSelection(true);
    }

    private void cycleDimension(final int direction) {
        // Nothing to cycle with fewer than two entries.
        if (this.dimensions.size() < 2) return;
        int index = this.dimensions.indexOf(this.dimension);
        // floorMod wraps both ways: with three dimensions, index 0 and direction -1 give 2; a
        // dimension missing from the list (index -1) moving forward lands on 0.
        selectDimension(this.dimensions.get(Math.floorMod(index + direction, this.dimensions.size())));
    }

    private void cycleLayer(final int direction) {
        List<Integer> available = layers();
        if (available.isEmpty()) return;
        Integer active = desiredLayer();
        // Slot 0 stands for the surface and slots 1..n for the layers, so cycling wraps over n + 1
        // slots; a layer missing from the list gives indexOf -1 and is treated like the surface.
        int index = active == null ? 0 : available.indexOf(active) + 1;
        // With layers -20 and 10 and the active layer 10, index is 2 and moving forward gives
        // floorMod(3, 3) = 0, which switches to SURFACE.
        int next = Math.floorMod(index + direction, available.size() + 1);
        this.manualLayer = next == 0 ? null : available.get(next - 1);
        this.mode = next == 0 ? MinimapHud.ViewMode.SURFACE : MinimapHud.ViewMode.UNDERGROUND;
        loadSelection(false);
    }

    private void centerOnPlayer() {
        if (this.minecraft.player == null) return;
        // Looks for the current path in the catalog; if it is not there yet, the catalog is
        // fetched again and no centering happens on this click.
        MapArchive.Dimension current = this.dimensions.stream().filter(d -> d.surface().equals(MinimapHud.currentPath())).findFirst().orElse(null);
        if (current == null) {
            loadCatalog();
            return;
        }
        selectDimension(current);
        // The center is set to the player's position right after selecting.
        this.centerX = this.minecraft.player.getX();
        this.centerZ = this.minecraft.player.getZ();
    }

    /**
     * Pairs the map and waypoints produced by one worker task.
     */
    private record Loaded(ExploredMap map, MapWaypoints waypoints) {}

    private void loadSelection(final boolean recenter) {
        if (this.dimension == null) return;
        int token = ++this.request;
        // Clears the old map and closes the surface first, so nothing from the previous selection
        // is drawn or hit-tested while the new one loads.
        this.map = null;
        this.waypoints = null;
        this.rendered = false;
        this.surface.close();
        this.loadedLayer = desiredLayer();
        // UNDERGROUND with no layer has nothing to load; the screen then shows the no-layers text.
        if (this.mode == MinimapHud.ViewMode.UNDERGROUND && this.loadedLayer == null) {
            this.loading = false;
            updateButtons();
            return;
        }

        MapArchive.Dimension selected = this.dimension;
        if (liveDimension()) {
            // For the live dimension, a map the HUD already holds is used right away without a
            // worker round trip.
            ExploredMap cached = MinimapHud.cachedMap(this.loadedLayer);
            if (cached != null) {
                this.map = cached;
                this.waypoints = MinimapHud.currentWaypoints();
                this.loading = false;
                if (recenter && this.minecraft.player != null) {
                    this.centerX = this.minecraft.player.getX();
                    this.centerZ = this.minecraft.player.getZ();
                }
                updateButtons();
                return;
            }
        }

        this.loading = true;
        // Layer and dimension are copied into locals so the worker uses the values of this request
        // even if the fields change before it runs.
        Integer layer = this.loadedLayer;
        ExploredMap.onWorker(() -> new Loaded(
            new ExploredMap(selected.layerPath(layer), layer),
            new MapWaypoints(selected.surface())
        )).whenComplete((loaded, error) -> this.minecraft.execute(() -> {
            // Drops results from a load that a newer loadSelection has replaced.
            if (token != this.request) return;
            this.loading = false;
            if (error != null) {
                IxraVo.LOGGER.warn("Could not load saved map {}", selected.surface(), error);
                updateButtons();
                return;
            }
            this.map = loaded.map;
            // Uses the HUD's waypoints if the selection is live when the load completes, otherwise
            // the ones just read for the saved dimension.
            this.waypoints = liveDimension() ? MinimapHud.currentWaypoints() : loaded.waypoints;
            if (recenter) {
                // Recentering prefers the saved position in info and falls back to the map's own
                // center.
                this.centerX = selected.info() == null ? this.map.centerX() : selected.info().x();
                this.centerZ = selected.info() == null ? this.map.centerZ() : selected.info().z();
            }
            updateButtons();
        }));
        // Refreshes the buttons right away so the loading state shows before the worker finishes.
        updateButtons();
    }

    private void updateButtons() {
        // Widgets exist only after init, so calls before that do nothing.
        if (this.viewButton == null) return;
        this.viewButton.setMessage(viewLabel());
        this.viewButton.active = this.dimension != null;
        this.dimensionButton.setMessage(this.dimension == null
            ? Component.translatable("screen.experience_works.world_map.loading")
            : Component.literal(this.font.plainSubstrByWidth(this.dimension.label().getString(), this.dimensionButton.getWidth() - 6)));
        // Dimension arrows and button are enabled only when there are at least two dimensions; the
        // layer controls below are enabled only when there is at least one layer.
        this.previousDimension.active = this.nextDimension.active = this.dimensionButton.active = this.dimensions.size() > 1;
        if (this.dimension != null) this.dimensionButton.setTooltip(Tooltip.create(this.dimension.label()));
        Integer layer = this.dimension == null ? null : desiredLayer();
        this.layerButton.setMessage(layer == null ? Component.translatable("screen.experience_works.world_map.surface") : Component.literal("Y " + layer));
        this.previousLayer.active = this.nextLayer.active = this.layerButton.active = !layers().isEmpty();
    }

    @Override
    public void tick() {
        super.tick();
        // Only for a saved dimension that has an id and is not live, the waypoints get updateDeath
        // with that id on every tick.
        if (this.waypoints != null && this.dimension != null && this.dimension.id() != null && !liveDimension()) {
            this.waypoints.updateDeath(this.minecraft, this.dimension.id());
        }
        // In AUTO mode on the live dimension, reloads when the HUD's layer differs from the one
        // loaded; skipping this while loading keeps it from restarting the same load each tick.
        if (this.dimension != null && this.mode == MinimapHud.ViewMode.AUTO && liveDimension() && !this.loading && !Objects.equals(this.loadedLayer, desiredLayer())) {
            loadSelection(false);
        }
        updateButtons();
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        // Another screen may be shown instead of this one; dragging is then cancelled and the
        // widgets get -1 mouse coordinates so none of them looks hovered.
        boolean active = this.minecraft.gui.screen() == this;
        if (!active) this.dragging = false;
        graphics.fill(0, 0, this.width, this.height, 0xf0211b29);
        MachineScreenStyle.panel(graphics, 8, TOP - 4, this.width - 16, this.height - TOP - 14, MachineScreenStyle.ENERGETIC);
        graphics.text(this.font, this.font.plainSubstrByWidth(this.title.getString(), this.width / 2 - 25), MARGIN, 9, 0xfff4eadb);
        MachineScreenStyle.centeredText(graphics, this.font, "N", this.width / 2, 9, 0xffffffff);
        // floor makes negative positions round down (-0.5 gives -1), where a plain int cast would
        // give 0.
        String coordinates = "X " + (int) Math.floor(this.centerX) + "  Z " + (int) Math.floor(this.centerZ);
        graphics.text(this.font, coordinates, this.width - MARGIN - this.font.width(coordinates), 9, 0xfff4eadb);
        if (this.map != null && this.waypoints != null && this.minecraft.player != null) {
            // The drawn height, height - TOP - 22, matches the bottom bound that insideMap and the
            // zoom anchor use.
            this.surface.render(graphics, this.map, this.minecraft.player, MARGIN, TOP, this.width - MARGIN * 2, this.height - TOP - 22,
                this.centerX, this.centerZ, this.zoom, this.waypoints.markers(), partialTick, liveDimension());
            this.rendered = true;
        } else {
            MachineScreenStyle.centeredText(graphics, this.font,
                Component.translatable(this.loading || this.catalogLoading ? "screen.experience_works.world_map.loading" : "screen.experience_works.world_map.no_layers"),
                this.width / 2, (TOP + this.height - 22) / 2, 0xffc8b5db);
        }
        graphics.text(this.font, Component.translatable("screen.experience_works.world_map.controls"),
            MARGIN, this.height - 15, 0xffb7c8bc);
        super.extractRenderState(graphics, active ? mouseX : -1, active ? mouseY : -1, partialTick);
        if (active && this.rendered && insideMap(mouseX, mouseY) && !this.dragging) {
            graphics.setTooltipForNextFrame(this.font, this.surface.hover(mouseX, mouseY), mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        if (this.minecraft.gui.screen() != this) return false;
        // Button 1 opens the waypoint editor. The position comes from the marker under the cursor,
        // else one block above the explored cell, else the loaded layer, saved Y or 64.
        if (this.rendered && event.button() == 1 && insideMap(event.x(), event.y()) && this.waypoints != null) {
            MapWaypoints.Marker marker = markerAt(event.x(), event.y());
            ExploredMap.Cell cell = this.map.cell(this.surface.blockX(event.x()), this.surface.blockZ(event.y()));
            int fallbackY = this.loadedLayer != null ? this.loadedLayer : this.dimension.info() == null ? 64 : this.dimension.info().y();
            BlockPos position = marker != null ? marker.position().block()
                : cell != null ? cell.position().above()
                : new BlockPos(this.surface.blockX(event.x()), fallbackY, this.surface.blockZ(event.y()));
            this.minecraft.gui.setScreen(new WaypointEditorScreen(this, this.waypoints, position, marker));
            return true;
        }
        // A left press inside the drawn map starts a pan and is consumed; presses elsewhere go to
        // the widgets.
        if (this.rendered && event.button() == 0 && insideMap(event.x(), event.y())) {
            this.dragging = true;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
        if (this.minecraft.gui.screen() != this) return false;
        if (event.button() == 0 && this.dragging) {
            // At zoom -1 each pixel is 2 blocks, so dragging 10 px to the right lowers centerX by
            // 20 and the map moves with the cursor.
            double blocksPerPixel = Math.scalb(1.0, -this.zoom);
            this.centerX -= dx * blocksPerPixel;
            this.centerZ -= dy * blocksPerPixel;
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        if (this.minecraft.gui.screen() != this) return false;
        if (event.button() == 0 && this.dragging) {
            this.dragging = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(final double x, final double y, final double horizontal, final double vertical) {
        if (this.minecraft.gui.screen() != this) return false;
        // Horizontal-only scrolling and scrolling outside the map area are not consumed.
        if (vertical == 0.0 || !insideMap(x, y)) return false;
        changeZoom(vertical > 0.0 ? 1 : -1, x, y);
        return true;
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        if (this.minecraft.gui.screen() != this) return false;
        if (this.mapKey.matches(event)) {
            onClose();
            return true;
        }
        // H sets home at the player's block only in the live dimension; in a saved one it shows an
        // overlay message instead, and either way the key is consumed.
        if (event.key() == GLFW.GLFW_KEY_H && this.minecraft.player != null && this.waypoints != null) {
            if (liveDimension()) this.waypoints.setHome(this.minecraft.player.blockPosition());
            else this.minecraft.player.sendOverlayMessage(Component.translatable("screen.experience_works.world_map.home_current_only"));
            return true;
        }
        if (this.zoomInKey.matches(event) || this.zoomOutKey.matches(event)) {
            // Keyboard zoom anchors on the middle of the map area, so the center itself does not
            // shift.
            changeZoom(this.zoomInKey.matches(event) ? 1 : -1, this.width / 2.0, (TOP + this.height - 22) / 2.0);
            return true;
        }
        return super.keyPressed(event);
    }

    private boolean insideMap(final double x, final double y) {
        return x >= MARGIN && x < this.width - MARGIN && y >= TOP && y < this.height - 22;
    }

    private MapWaypoints.Marker markerAt(final double x, final double y) {
        if (!insideMap(x, y) || this.waypoints == null) return null;
        // Walks the markers from the end, so later markers take precedence where several overlap;
        // a hit is within 5 px of the marker point on both axes.
        for (MapWaypoints.Marker marker : this.waypoints.markers().reversed()) {
            MapSurface.MarkerPoint point = this.surface.markerPoint(marker);
            if (Math.abs(point.x() - x) <= 5.0 && Math.abs(point.y() - y) <= 5.0) return marker;
        }
        return null;
    }

    // Shifts the center so the point under the given screen position stays in place across the zoom step.
    private void changeZoom(final int direction, final double mouseX, final double mouseY) {
        // Going from -1 to 0 with the cursor 100 px right of center gives difference 2 - 1 = 1, so
        // centerX grows by 100: the block under the cursor was center + 200 before and is center +
        // 100 + 100 after. At a limit nextZoom equals zoom and the difference is 0.
        int nextZoom = Math.clamp(this.zoom + direction, -4, 2);
        double difference = Math.scalb(1.0, -this.zoom) - Math.scalb(1.0, -nextZoom);
        this.centerX += (mouseX - this.width / 2.0) * difference;
        this.centerZ += (mouseY - (TOP + this.height - 22) / 2.0) * difference;
        this.zoom = nextZoom;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the map is open.
        return false;
    }

    @Override
    public void removed() {
        // Clears the drag and rendered flags and closes the surface whenever the screen is
        // removed; the next draw of a map sets rendered again.
        this.dragging = false;
        this.rendered = false;
        this.surface.close();
    }
}
