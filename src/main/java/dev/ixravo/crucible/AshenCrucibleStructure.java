/*
 * Picks an underground spot for the crucible during structure generation, and later reports where
 * its entrance ended up. findGenerationPoint tries candidate floor positions near the chunk centre
 * and keeps the first one that passes fitsTerrain and for which findCave finds an open corridor
 * end. It then emits a crucible piece at that floor position and an entrance piece that links it
 * to the cave. Every terrain test reads base noise columns through a per-call cache keyed by
 * packed x/z, so each column is computed only once per search. The public overloads build their
 * own cache, for callers that have a generator rather than a generation context.
 */
package dev.ixravo.crucible;

import com.mojang.serialization.MapCodec;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public final class AshenCrucibleStructure extends Structure {
    /**
     * Template id of the crucible build; generation is skipped when the template manager cannot
     * supply it.
     */
    public static final Identifier TEMPLATE = IxraVo.id("ashen_crucible_user_build");
    public static final TagKey<Structure> LOCATABLE = TagKey.create(Registries.STRUCTURE, IxraVo.id("goblin_dungeons"));
    private static final MapCodec<AshenCrucibleStructure> CODEC = simpleCodec(AshenCrucibleStructure::new);
    private static final StructureType<AshenCrucibleStructure> TYPE = () -> CODEC;
    static final StructurePieceType PIECE = AshenCruciblePiece::new;
    static final StructurePieceType.ContextlessType ENTRANCE = CrucibleEntrancePiece::new;

    private AshenCrucibleStructure(StructureSettings settings) { super(settings); }

    public static void register() {
        // The structure type and the crucible piece share the id ashen_crucible but sit in
        // different registries, so they do not clash.
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE, IxraVo.id("ashen_crucible"), TYPE);
        Registry.register(BuiltInRegistries.STRUCTURE_PIECE, IxraVo.id("ashen_crucible"), PIECE);
        Registry.register(BuiltInRegistries.STRUCTURE_PIECE, IxraVo.id("crucible_entrance"), ENTRANCE);
    }
    @Override public StructureType<?> type() { return TYPE; }

    /**
     * Loads the chunk at located up to STRUCTURE_STARTS (the true flag makes it load or generate)
     * and reads that chunk's ashen_crucible start. It returns the locator of the first
     * AshenCruciblePiece found. If the registry entry, the chunk or a valid start is missing, it
     * returns located unchanged.
     */
    public static BlockPos entrance(ServerLevel world, BlockPos located) {
        var structure = world.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(IxraVo.id("ashen_crucible"));
        if (structure == null) return located;
        var source = world.getChunkSource().getChunk(located.getX() >> 4, located.getZ() >> 4, ChunkStatus.STRUCTURE_STARTS, true);
        if (source == null) return located;
        StructureStart start = source.getStartForStructure(structure);
        if (start == null || !start.isValid()) return located;
        return start.getPieces().stream()
                .filter(AshenCruciblePiece.class::isInstance)
                .findFirst()
                .map(StructurePiece::getLocatorPosition)
                .orElse(located);
    }

    @Override protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        if (!GameplayConfig.feature("ashen_crucible") || context.structureTemplateManager().get(TEMPLATE).isEmpty()) return Optional.empty();
        // Candidate centres are the middle block of the chunk in x and z.
        int chunkX = context.chunkPos().getMinBlockX() + 8, chunkZ = context.chunkPos().getMinBlockZ() + 8;
        int minimumY = BankSecurity.number("min_floor_y", 8, 6, 40);
        // maximumY is read with minimumY passed in, so minimumY has to be read first.
        int maximumY = BankSecurity.number("max_floor_y", 16, minimumY, 48);
        Map<Long, NoiseColumn> columns = new HashMap<>();
        BiFunction<Integer, Integer, NoiseColumn> column = (x, z) ->
                columns.computeIfAbsent(BlockPos.asLong(x, 0, z), ignored -> context.chunkGenerator().getBaseColumn(x, z, context.heightAccessor(), context.randomState()));
        // Tries nine centres, chunk centre first, then its neighbours 32 blocks away on each axis;
        // for each centre it tries every second y from maximumY down, so for 8..16 that is y 16,
        // 14, 12, 10 and 8.
        for (int dx : new int[]{0, -32, 32}) for (int dz : new int[]{0, -32, 32}) {
            for (int y = maximumY; y >= minimumY; y -= 2) {
                BlockPos bank = new BlockPos(chunkX + dx, y, chunkZ + dz);
                if (!fitsTerrain(context.heightAccessor(), bank, column)) continue;
                Optional<BlockPos> cave = findCave(bank, column);
                // The stub sits 22 above and 24 north of the floor origin, level with the entrance
                // corridor; BankGoblin reverses this offset to recover the origin.
                if (cave.isPresent()) return Optional.of(new GenerationStub(bank.offset(0, 22, -24), pieces -> {
                    pieces.addPiece(new AshenCruciblePiece(context.structureTemplateManager(), bank));
                    pieces.addPiece(new CrucibleEntrancePiece(bank, cave.get()));
                }));
            }
        }
        return Optional.empty();
    }

    public static boolean fitsTerrain(ChunkGenerator generator, RandomState random, LevelHeightAccessor height, BlockPos bank) {
        Map<Long, NoiseColumn> columns = new HashMap<>();
        BiFunction<Integer, Integer, NoiseColumn> column = (x, z) ->
                columns.computeIfAbsent(BlockPos.asLong(x, 0, z), ignored -> generator.getBaseColumn(x, z, height, random));
        return fitsTerrain(height, bank, column);
    }

    /**
     * The crucible spans floor (bank.y - 3) to roof (bank.y + 37). The floor must be at least 5
     * and the roof below the world top.
     */
    private static boolean fitsTerrain(LevelHeightAccessor height, BlockPos bank, BiFunction<Integer, Integer, NoiseColumn> column) {
        int floor = bank.getY() - 3, roof = bank.getY() + 37;
        if (floor < 5 || roof >= height.getMaxY()) return false;

        // Samples an 8 by 8 grid (x -28..28, z -29..27, steps of 8) and needs 90% of columns to
        // have solid ground at floor and two solid blocks at the roof. With 64 samples that means
        // at least 58 pass each test.
        int supported = 0, above = 0, samples = 0;
        for (int x = -28; x <= 28; x += 8) {
            for (int z = -29; z <= 29; z += 8) {
                NoiseColumn source = column.apply(bank.getX() + x, bank.getZ() + z);
                samples++;
                if (solid(source.getBlock(floor))) supported++;
                if (solid(source.getBlock(roof)) && solid(source.getBlock(roof - 1))) above++;
            }
        }
        // Integer form of ratio >= 0.9, avoiding floating point.
        if (above * 10 < samples * 9 || supported * 10 < samples * 9) return false;

        // The walls are four lines of 15 columns just outside the footprint (z = ±30, x = ±29),
        // each checked from floor to roof: 4 * 15 * 41 = 2460 samples.
        int enclosing = 0, watered = 0, shellSamples = 0;
        for (int side = 0; side < 4; side++) {
            for (int i = -28; i <= 28; i += 4) {
                int x = side < 2 ? i : side == 2 ? -29 : 29;
                int z = side >= 2 ? i : side == 0 ? -30 : 30;
                NoiseColumn source = column.apply(bank.getX() + x, bank.getZ() + z);
                for (int y = floor; y <= roof; y++) {
                    shellSamples++;
                    BlockState state = source.getBlock(y);
                    if (solid(state)) enclosing++;
                    if (!state.getFluidState().isEmpty()) watered++;
                }
            }
        }
        // At least 75% of wall samples must be solid and at most 10% may hold fluid, so at most
        // 246 of 2460.
        return enclosing * 4 >= shellSamples * 3 && watered * 10 <= shellSamples;
    }

    public static Optional<BlockPos> findCave(ChunkGenerator generator, RandomState random, LevelHeightAccessor height, BlockPos bank) {
        Map<Long, NoiseColumn> columns = new HashMap<>();
        BiFunction<Integer, Integer, NoiseColumn> column = (x, z) ->
                columns.computeIfAbsent(BlockPos.asLong(x, 0, z), ignored -> generator.getBaseColumn(x, z, height, random));
        return findCave(bank, column);
    }

    /**
     * Works at the fixed corridor level bank.y + 22 and returns the first corridor end that
     * passes. Shorter corridors are tried first, and for each length the lateral shifts run 0, ±4,
     * ±8, ±12, straight ahead first.
     */
    private static Optional<BlockPos> findCave(BlockPos bank, BiFunction<Integer, Integer, NoiseColumn> column) {
        int height = bank.getY() + 22;
        int maximumLength = BankSecurity.number("entrance_max_length", 24, 4, 48);
        for (int length = 3; length <= maximumLength; length++) for (int lateral : new int[]{0, 4, -4, 8, -8, 12, -12}) {
            // The corridor end lies 30 + length blocks north of bank, beyond the north wall
            // sampled at z - 30.
            BlockPos center = bank.offset(lateral, 22, -30 - length);
            boolean open = true;
            for (int dx = -1; dx <= 1; dx++) {
                NoiseColumn source = column.apply(center.getX() + dx, center.getZ());
                // All three columns across the end need solid footing at height - 1 and air at the
                // three blocks above it.
                if (!solid(source.getBlock(height - 1)) || !source.getBlock(height).isAir()
                        || !source.getBlock(height + 1).isAir() || !source.getBlock(height + 2).isAir()) {
                    open = false;
                    break;
                }
            }
            // The cheap column test runs before the flood fill and the path scan.
            if (!open || !opensIntoCave(center, column)) continue;
            // Never place the connector in a column with liquid anywhere along its route.
            for (BlockPos point : CrucibleEntrancePiece.path(bank, center)) {
                // Scans a 5 by 5 area around each path point from height - 1 to height + 3. Fluid
                // clears open without stopping the loops, so the remaining points are still
                // scanned.
                for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) for (int y = -1; y <= 3; y++) {
                    if (!column.apply(point.getX() + x, point.getZ() + z).getBlock(height + y).getFluidState().isEmpty()) open = false;
                }
            }
            if (open) return Optional.of(center);
        }
        return Optional.empty();
    }

    /**
     * Flood-fills one horizontal plane at start's y, beginning one block north of start. It stays
     * within 8 blocks in x and within 8 blocks strictly north of start. It succeeds once 24 cells
     * with air at that level and the one above are reached.
     */
    private static boolean opensIntoCave(BlockPos start, BiFunction<Integer, Integer, NoiseColumn> column) {
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        HashSet<BlockPos> visited = new HashSet<>();
        open.add(start.north());
        int air = 0;
        // The cap of 256 visited positions bounds the work; out-of-range positions count toward it
        // because they enter visited before the range check.
        while (!open.isEmpty() && visited.size() < 256) {
            BlockPos pos = open.removeFirst();
            // A position can be queued more than once, so repeats are dropped here.
            if (!visited.add(pos)) continue;
            if (Math.abs(pos.getX() - start.getX()) > 8 || pos.getZ() >= start.getZ() || start.getZ() - pos.getZ() > 8) continue;
            NoiseColumn source = column.apply(pos.getX(), pos.getZ());
            if (source.getBlock(pos.getY()).isAir() && source.getBlock(pos.getY() + 1).isAir()) {
                if (++air >= 24) return true;
                open.add(pos.north());
                open.add(pos.south());
                open.add(pos.east());
                open.add(pos.west());
            }
        }
        return false;
    }

    /**
     * A waterlogged block renders solid but holds fluid, so it does not count as solid.
     */
    private static boolean solid(BlockState state) {
        return state.isSolidRender() && state.getFluidState().isEmpty();
    }
}
