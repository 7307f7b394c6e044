/*
 * Keeps, for every sampled 16×16 chunk, a colour and a height per column, answers column lookups
 * for drawing, and stores the whole map in one file. The constructor reads the file if it exists.
 * sample overwrites one chunk's columns and marks the map dirty. save or saveAsync then snapshot
 * every chunk and pass the copies to write, whose layout the constructor reads back. The chunk
 * table is a plain HashMap used by the calling thread only, and only copies cross to the worker.
 * onWorker is shared by other classes, and since the worker is one thread, its tasks run in the
 * order they are submitted.
 */
package dev.ixravo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Explored map of one dimension's surface, or of one 8-block cave slice centred on layerY. Each
 * sampled chunk keeps a colour and a height per column. The file is a gzip stream written through a
 * temporary file, like MapWaypoints. File work for the screens runs on one shared worker thread.
 */
final class ExploredMap {
    /**
     * Written first in every file; a file starting with any other number is rejected on load and
     * the map starts empty.
     */
    private static final int VERSION = 1;
    /** Colour of a slice column with no open space in it. */
    private static final int SOLID = 0xFF2A2630;
    /**
     * A single daemon thread: tasks queue in order, and the thread does not keep the JVM alive at
     * exit.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Experience Works map worker");
        thread.setDaemon(true);
        return thread;
    });

    private final Path path;
    /**
     * null for the surface map, else the slice's middle Y; it is fixed for the map's lifetime.
     */
    private final Integer layer;
    /** Keyed by ChunkPos.pack. Columns are indexed z * 16 + x; colour 0 means not yet explored. */
    private final Map<Long, Chunk> chunks = new HashMap<>();
    /**
     * Set by sample and cleared by save or saveAsync, so a map with nothing new since its last
     * save writes nothing.
     */
    private boolean dirty;

    ExploredMap(Path path) {
        this(path, null);
    }

    ExploredMap(Path path, Integer layer) {
        this.path = path;
        this.layer = layer;
        if (!Files.isRegularFile(path)) return;
        // Layout: int version, int chunk count, then per chunk int x, int z and 256 pairs of int
        // colour and short height, the same order write uses.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            if (in.readInt() != VERSION) throw new IOException("Unknown map version");
            for (int count = in.readInt(); count > 0; count--) {
                Chunk chunk = new Chunk(in.readInt(), in.readInt());
                for (int i = 0; i < 256; i++) {
                    chunk.colors[i] = in.readInt();
                    chunk.heights[i] = in.readShort();
                }
                chunks.put(ChunkPos.pack(chunk.x, chunk.z), chunk);
            }
        } catch (IOException | RuntimeException exception) {
            // A damaged file starts an empty map; the next save replaces it.
            IxraVo.LOGGER.warn("Could not load explored map {}", path, exception);
            // Drops the chunks already read before the failure, so a half-read file never shows
            // partly.
            chunks.clear();
        }
    }

    record Cell(BlockPos position, int color) {
    }

    /**
     * Both arrays always hold 256 entries, one per column; x and z are chunk coordinates, not
     * block coordinates.
     */
    private record Chunk(int x, int z, int[] colors, short[] heights) {
        Chunk(int x, int z) {
            this(x, z, new int[256], new short[256]);
        }

        /**
         * Clones the arrays, so a copy handed to the worker does not change when sample later
         * rewrites this chunk.
         */
        Chunk copy() {
            return new Chunk(x, z, colors.clone(), heights.clone());
        }
    }

    /**
     * Runs the task on the single map worker, so tasks from ExploredMap and MapArchive finish in
     * submission order.
     */
    static <T> CompletableFuture<T> onWorker(Supplier<T> task) {
        return CompletableFuture.supplyAsync(task, WORKER);
    }

    boolean underground() {
        return layer != null;
    }

    /** The middle height of the cave slice; the surface map has none and answers 0. */
    int layerY() {
        return layer == null ? 0 : layer;
    }

    /**
     * The surface keeps the top block under the sky. A cave slice keeps the highest floor with air
     * above it between layerY + 3 and layerY - 4, or marks the column solid.
     */
    void sample(ClientLevel level, LevelChunk chunk) {
        ChunkPos position = chunk.getPos();
        // Resampling a chunk rewrites the existing entry's arrays in place rather than adding a
        // second entry.
        Chunk data = chunks.computeIfAbsent(ChunkPos.pack(position.x(), position.z()), key -> new Chunk(position.x(), position.z()));
        for (int i = 0; i < 256; i++) {
            // i walks columns row by row: the low four bits give x and the rest give z, so i = 37
            // is x offset 5, z offset 2, matching the z * 16 + x index.
            int x = position.getMinBlockX() + (i & 15), z = position.getMinBlockZ() + (i >> 4);
            // The heightmap answers one above the highest motion-blocking, non-leaf block, hence
            // the - 1; a slice always starts three blocks above layerY.
            int top = layer == null ? level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1 : layer + 3;
            // The surface scan may run down to the world's bottom; a slice stops four below
            // layerY, eight blocks in all.
            int bottom = layer == null ? level.getMinY() : layer - 4;
            // These defaults remain when no block qualifies, so such a column stays SOLID at the
            // top of its scan.
            data.colors[i] = SOLID;
            data.heights[i] = (short) top;
            // The surface scan counts as having air above from the start, so it takes its first
            // non-air block; a slice needs an air block first, so solid rock at layerY + 3 is not
            // a floor.
            boolean airAbove = layer == null;
            for (int y = top; y >= bottom; y--) {
                BlockPos block = new BlockPos(x, y, z);
                BlockState state = level.getBlockState(block);
                if (state.isAir()) {
                    airAbove = true;
                } else if (airAbove) {
                    // Forcing full alpha keeps every explored colour non-zero, so cell never
                    // mistakes it for an unexplored column.
                    data.colors[i] = 0xFF000000 | state.getMapColor(level, block).col;
                    data.heights[i] = (short) y;
                    break;
                }
            }
        }
        dirty = true;
    }

    /** The explored column at a block position, or null where nothing was sampled. */
    Cell cell(int x, int z) {
        Chunk data = chunks.get(ChunkPos.pack(x >> 4, z >> 4));
        // Masking with & 15 gives the column within the chunk for negative coordinates too: x = -1
        // becomes 15 in chunk -1.
        int i = (z & 15) * 16 + (x & 15);
        return data == null || data.colors[i] == 0 ? null : new Cell(new BlockPos(x, data.heights[i], z), data.colors[i]);
    }

    /** Middle of the explored chunks' bounds, or 0 for an empty map. */
    double centerX() {
        // Chunks min to max span blocks min * 16 up to (max + 1) * 16, so the middle is (min + max
        // + 1) * 8: for chunks -2 to 3 that is 16.
        return chunks.isEmpty() ? 0
                : (chunks.values().stream().mapToInt(Chunk::x).min().getAsInt() + chunks.values().stream().mapToInt(Chunk::x).max().getAsInt() + 1) * 8.0;
    }

    double centerZ() {
        return chunks.isEmpty() ? 0
                : (chunks.values().stream().mapToInt(Chunk::z).min().getAsInt() + chunks.values().stream().mapToInt(Chunk::z).max().getAsInt() + 1) * 8.0;
    }

    void save() {
        if (!dirty) return;
        dirty = false;
        // write is synchronized on the class, so this waits for any write the worker is doing, and
        // two maps never write at the same time.
        write(path, chunks.values().stream().map(Chunk::copy).toList());
    }

    /** Copies the data on the calling thread and writes it on the worker. */
    void saveAsync() {
        if (!dirty) return;
        dirty = false;
        // The snapshot is taken here because the HashMap and its arrays are used on this thread;
        // the worker only sees the copies.
        var copy = chunks.values().stream().map(Chunk::copy).toList();
        onWorker(() -> {
            write(path, copy);
            return null;
        });
    }

    private static synchronized void write(Path path, List<Chunk> data) {
        try {
            Files.createDirectories(path.getParent());
            // Writing a sibling ".tmp" file and then moving it over path means a failed or cut-off
            // write leaves the previous file in place.
            Path pending = path.resolveSibling(path.getFileName() + ".tmp");
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(pending))))) {
                out.writeInt(VERSION);
                out.writeInt(data.size());
                for (Chunk chunk : data) {
                    out.writeInt(chunk.x);
                    out.writeInt(chunk.z);
                    for (int i = 0; i < 256; i++) {
                        out.writeInt(chunk.colors[i]);
                        out.writeShort(chunk.heights[i]);
                    }
                }
            }
            Files.move(pending, path, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            IxraVo.LOGGER.warn("Could not save explored map {}", path, exception);
        }
    }
}
