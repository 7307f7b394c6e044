/*
 * Keeps per-map waypoint markers, saved as JSON next to the map file, plus a death marker built
 * from the player's last death location. The constructor loads saved markers, and add, setHome and
 * remove change them and write the file through save. Each tick call refreshes the death marker,
 * then registers every marker not yet in tracked with the connection's waypoint manager. save
 * untracks everything, so the next tick registers the current list again; that is how edits and
 * removals reach the manager.
 */
package dev.ixravo;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.waypoints.ClientWaypointManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundTrackedWaypointPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.waypoints.TrackedWaypoint;
import net.minecraft.world.waypoints.Waypoint;
import net.minecraft.world.waypoints.WaypointStyleAsset;
import net.minecraft.world.waypoints.WaypointStyleAssets;

public final class MapWaypoints {
    public static final ResourceKey<WaypointStyleAsset> LOCATOR_STYLE =
        ResourceKey.create(WaypointStyleAssets.DEFAULT.registryKey(), IxraVo.id("map_marker"));

    private static final Gson GSON = new Gson();
    /**
     * Name-based UUIDs give home and death the same ids on every run; markers carrying the death
     * id are dropped on load, so a death marker is never read back from the file.
     */
    private static final UUID HOME = UUID.nameUUIDFromBytes(new byte[]{1});
    private static final UUID DEATH = UUID.nameUUIDFromBytes(new byte[]{2});
    /**
     * Cap on ordinary markers; add leaves the home marker out of the count.
     */
    private static final int LIMIT = 128;

    private final Path path;
    private final List<Marker> saved = new ArrayList<>();
    /**
     * Marker id to the waypoint registered with the current manager; close empties it together
     * with the manager.
     */
    private final Map<UUID, TrackedWaypoint> tracked = new HashMap<>();
    private ClientWaypointManager manager;
    private Marker death;
    /**
     * Position of a death marker the user removed; it is saved so the marker stays hidden after a
     * reload until updateDeath clears it.
     */
    private Position dismissedDeath;
    /**
     * Set while the player is dead, so the next living call knows a new death happened even if it
     * was at the dismissed position.
     */
    private boolean sawDeath;

    MapWaypoints(Path mapPath) {
        // For a map file "map_3" this is "map_3.waypoints.json" in the same directory.
        this.path = mapPath.resolveSibling(mapPath.getFileName() + ".waypoints.json");
        if (Files.isRegularFile(this.path)) {
            try (Reader reader = Files.newBufferedReader(this.path)) {
                Data data = GSON.fromJson(reader, Data.class);
                if (data != null) {
                    if (data.markers != null) {
                        // One extra slot for the home marker, which does not count against the limit.
                        data.markers.stream().filter(marker -> marker != null
                            && marker.id != null && marker.name != null
                            && marker.position != null && !DEATH.equals(marker.id))
                            .limit(LIMIT + 1L).forEach(saved::add);
                    }
                    dismissedDeath = data.dismissedDeath;
                }
            } catch (IOException | RuntimeException exception) {
                // Unreadable or malformed files are only logged, leaving the marker list empty.
                IxraVo.LOGGER.warn("Could not load map waypoints from {}", this.path, exception);
            }
        }
    }

    List<Marker> markers() {
        // Returns a fresh list with the death marker last, so callers can change it without
        // touching saved.
        List<Marker> markers = new ArrayList<>(this.saved);
        if (this.death != null) {
            markers.add(this.death);
        }
        return markers;
    }

    void add(String name, BlockPos position) {
        // With home plus 128 other markers the count is 128, so the call does nothing and nothing
        // is written.
        if (this.saved.stream().filter(marker -> !HOME.equals(marker.id)).count() < LIMIT) {
            this.saved.add(new Marker(UUID.randomUUID(), name, Position.of(position)));
            save();
        }
    }

    void setHome(BlockPos position) {
        // Removing every home-id entry first leaves exactly one home marker.
        this.saved.removeIf(marker -> HOME.equals(marker.id));
        this.saved.add(new Marker(HOME, "", Position.of(position)));
        save();
    }

    void remove(Marker marker) {
        // The death marker is not stored, so removing it records its position as dismissed
        // instead.
        if (DEATH.equals(marker.id)) {
            this.dismissedDeath = marker.position;
            this.death = null;
        } else {
            this.saved.remove(marker);
        }
        // Runs for the death case too, because dismissedDeath is part of the file.
        save();
    }

    void tick(Minecraft client) {
        LocalPlayer player = client.player;
        ClientPacketListener connection = client.getConnection();
        if (player == null || connection == null) {
            return;
        }
        // The death marker is updated first so the markers() loop below sees its current state.
        updateDeath(client, player.level().dimension().identifier());
        // A different manager means new tracking: everything is untracked from the old one and
        // tracked is emptied, so the loop registers all markers again.
        if (this.manager != connection.getWaypointManager()) {
            close();
            this.manager = connection.getWaypointManager();
        }
        for (Marker marker : markers()) {
            // computeIfAbsent registers each marker once per manager; a moved death marker gets a
            // new waypoint only because clearDeath dropped its entry.
            this.tracked.computeIfAbsent(marker.id, id -> {
                Waypoint.Icon icon = new Waypoint.Icon();
                icon.style = LOCATOR_STYLE;
                icon.color = Optional.of(marker.color());
                TrackedWaypoint waypoint = ClientboundTrackedWaypointPacket
                    .addWaypointPosition(id, icon, marker.position.block()).waypoint();
                this.manager.trackWaypoint(waypoint);
                return waypoint;
            });
        }
    }

    void updateDeath(Minecraft client, Identifier dimension) {
        LocalPlayer player = client.player;
        if (player == null) {
            return;
        }
        // While dead, only the death is noted; the marker is updated after respawn.
        if (!player.isAlive()) {
            this.sawDeath = true;
            return;
        }
        GlobalPos location = player.getLastDeathLocation().orElse(null);
        // Only a death in the current dimension yields a position; otherwise latest is null and
        // the marker is cleared.
        Position latest = location != null && location.dimension().identifier().equals(dimension)
            ? Position.of(location.pos()) : null;
        // A dismissal only holds until the player dies again or the death location changes.
        if (this.dismissedDeath != null && (this.sawDeath || !this.dismissedDeath.equals(latest))) {
            this.dismissedDeath = null;
            save();
        }
        // For a dismissal at (10, 64, -5) with no new death and the same last location, the marker
        // stays hidden.
        if (latest == null || latest.equals(this.dismissedDeath)) {
            clearDeath();
        } else {
            // Keeps the existing marker when the position is unchanged; otherwise the old waypoint
            // is untracked so tick registers the new one.
            if (this.death == null || !this.death.position.equals(latest)) {
                clearDeath();
                this.death = new Marker(DEATH, "", latest);
            }
        }
        this.sawDeath = false;
    }

    private void clearDeath() {
        this.death = null;
        TrackedWaypoint old = this.tracked.remove(DEATH);
        if (old != null && this.manager != null) {
            this.manager.untrackWaypoint(old);
        }
    }

    void close() {
        if (this.manager != null) {
            this.tracked.values().forEach(this.manager::untrackWaypoint);
            this.tracked.clear();
            this.manager = null;
        }
    }

    private void save() {
        // Untracking everything makes the next tick rebuild waypoints from the current list, which
        // drops waypoints of removed markers.
        if (this.manager != null) {
            close();
        }
        try {
            Files.createDirectories(this.path.getParent());
            // Writing to a temporary file and moving it over the target leaves the previous file
            // in place if writing fails.
            Path pending = this.path.resolveSibling(this.path.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(pending)) {
                GSON.toJson(new Data(this.saved, this.dismissedDeath), writer);
            }
            Files.move(pending, this.path, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            IxraVo.LOGGER.warn("Could not save map waypoints to {}", this.path, exception);
        }
    }

    /**
     * Home and death are told apart by id only; both carry an empty name.
     */
    record Marker(UUID id, String name, Position position) {
        Component label() {
            if (HOME.equals(this.id)) {
                return Component.translatable("screen.experience_works.waypoint.home");
            }
            if (DEATH.equals(this.id)) {
                return Component.translatable("screen.experience_works.waypoint.death");
            }
            return Component.literal(this.name);
        }

        int color() {
            if (HOME.equals(this.id)) {
                // Colours are opaque ARGB values.
                return 0xFFFFC76B;
            }
            return DEATH.equals(this.id) ? 0xFFFF6464 : 0xFF69D9FF;
        }
    }

    record Position(int x, int y, int z) {
        static Position of(BlockPos position) {
            return new Position(position.getX(), position.getY(), position.getZ());
        }

        BlockPos block() {
            return new BlockPos(this.x, this.y, this.z);
        }
    }

    /**
     * Shape of the JSON file: saved markers and the dismissed death position.
     */
    private record Data(List<Marker> markers, Position dismissedDeath) {
    }
}
