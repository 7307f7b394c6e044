/*
 * Finds and describes the saved maps in a world folder and stores the last view of each. discover
 * lists every surface file beside the current map, adds its cave layers and view, and names it
 * from the known levels or the saved view. remember writes a view, and flush blocks until queued
 * writes end. All file work goes through ExploredMap.onWorker, so views and map saves are written
 * in the order they were queued.
 */
package dev.ixravo;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The saved maps of one world folder: a surface file per dimension ("UUID.map.gz", named by a UUID
 * of the dimension id, see MinimapHud), its cave layers (".cave_Y.gz" appended) and the last view
 * of each (".view.json" appended). Views are written on the map worker; flush waits for them.
 */
final class MapArchive {
    private static final Gson GSON = new Gson();
    /**
     * Suffix of every surface file, used both to find surfaces in the folder and to build a
     * level's file name.
     */
    private static final String SURFACE = ".map.gz";

    private MapArchive() {
    }

    /** Where a map was last looked at: dimension id, position, Y and the cave layer (null = surface). */
    record Info(String dimension, double x, double z, int y, Integer layer) {
    }

    /** One saved dimension. id is null when neither a known level nor a saved view names it. */
    record Dimension(Path surface, Identifier id, Info info, List<Integer> layers) {
        Path layerPath(Integer layer) {
            // For example, surface "A.map.gz" and layer -20 give "A.map.gz.cave_-20.gz" in the
            // same folder.
            return layer == null ? surface : surface.resolveSibling(surface.getFileName() + ".cave_" + layer + ".gz");
        }

        Component label() {
            return Component.literal(id == null ? surface.getFileName().toString() : id.toString());
        }
    }

    /**
     * Lists the dimensions saved beside current, sorted by label. The current one is always listed,
     * with the layers held in memory and the newest view.
     */
    static CompletableFuture<List<Dimension>> discover(Path current, Info lastView, List<Integer> cachedLayers, List<Identifier> known) {
        // Without a current map there is no folder to list; the future is already complete and the
        // worker is not used.
        if (current == null) return CompletableFuture.completedFuture(List.of());
        return ExploredMap.onWorker(() -> {
            // The sorted set drops duplicates and holds current even before its file exists;
            // listed paths are made absolute and normalized, so current must be in that form to
            // match its own file.
            TreeSet<Path> surfaces = new TreeSet<>(List.of(current));
            try (Stream<Path> files = Files.list(current.getParent())) {
                files.filter(file -> file.getFileName().toString().endsWith(SURFACE)).map(Path::toAbsolutePath)
                        .map(Path::normalize).forEach(surfaces::add);
            } catch (IOException ignored) {
                // A folder that does not exist yet holds only the current map.
            }
            List<Dimension> dimensions = new ArrayList<>();
            for (Path surface : surfaces) {
                boolean live = surface.equals(current);
                // For the live map the caller's view is newer than the file on disk, so the file
                // is read only when no view is given.
                Info info = live && lastView != null ? lastView : read(surface);
                // Layers held in memory but not yet saved are merged with those found on disk; the
                // set sorts them and drops duplicates.
                TreeSet<Integer> layers = new TreeSet<>(live ? cachedLayers : List.of());
                layers.addAll(layers(surface));
                // A known level wins when its hashed file name matches; otherwise the saved view's
                // dimension is parsed, and tryParse gives null for text that is not a valid id.
                Identifier id = known.stream().filter(level -> fileName(level).equals(surface.getFileName().toString()))
                        .findFirst().orElse(info == null ? null : Identifier.tryParse(info.dimension()));
                dimensions.add(new Dimension(surface, id, info, List.copyOf(layers)));
            }
            // Sorting uses the final label, so unnamed dimensions sort by their file name.
            dimensions.sort(Comparator.comparing(dimension -> dimension.label().getString()));
            return dimensions;
        });
    }

    /** Stores the view beside the map on the worker. */
    static void remember(Path surface, Info view) {
        // Queued on the map worker, so the view lands after any map saves already queued and
        // before later ones.
        ExploredMap.onWorker(() -> {
            Path path = surface.resolveSibling(surface.getFileName() + ".view.json");
            try {
                Files.createDirectories(path.getParent());
                // Temporary file then move, as in ExploredMap.write, so a failed write keeps the
                // previous view.
                Path pending = path.resolveSibling(path.getFileName() + ".tmp");
                try (Writer writer = Files.newBufferedWriter(pending, StandardCharsets.UTF_8)) {
                    GSON.toJson(view, writer);
                }
                Files.move(pending, path, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException exception) {
                IxraVo.LOGGER.warn("Could not save the map view to {}", path, exception);
            }
            return null;
        });
    }

    /** Waits until every view handed to the worker so far is written. */
    static void flush() {
        // The empty task can only run after every earlier task on the single worker thread, so
        // joining it waits for them; it blocks the calling thread.
        ExploredMap.onWorker(() -> null).join();
    }

    private static Info read(Path surface) {
        Path path = surface.resolveSibling(surface.getFileName() + ".view.json");
        if (!Files.isRegularFile(path)) return null;
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Info.class);
        } catch (IOException | RuntimeException exception) {
            IxraVo.LOGGER.warn("Could not read the map view {}", path, exception);
            // A missing or unreadable view is treated as absent, and the dimension is still
            // listed.
            return null;
        }
    }

    private static List<Integer> layers(Path surface) {
        String prefix = surface.getFileName() + ".cave_";
        List<Integer> layers = new ArrayList<>();
        try (Stream<Path> files = Files.list(surface.getParent())) {
            files.map(file -> file.getFileName().toString()).filter(name -> name.startsWith(prefix) && name.endsWith(".gz"))
                    .forEach(name -> {
                        try {
                            // The number is the text between the prefix and the trailing ".gz":
                            // "A.map.gz.cave_-20.gz" yields -20.
                            layers.add(Integer.parseInt(name.substring(prefix.length(), name.length() - 3)));
                        } catch (NumberFormatException ignored) {
                            // Temporary and foreign files are skipped.
                        }
                    });
        } catch (IOException ignored) {
            // No folder, no layers.
        }
        return layers;
    }

    private static String fileName(Identifier dimension) {
        // A name-based UUID of the id string, so one id always maps to the same file name.
        return UUID.nameUUIDFromBytes(dimension.toString().getBytes(StandardCharsets.UTF_8)) + SURFACE;
    }
}
