/*
 * Keeps a persistent, duplicate-free list of goblin dungeon entrance positions, tagged with their
 * dimension and stored in the overworld's saved data. Callers add entries with `record` and query
 * the closest entrance in a dimension with `nearest`. `horizontalDistanceSquared` is shared with
 * code outside this class.
 */
package dev.ixravo.crucible;

import dev.ixravo.IxraVo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Recorded goblin dungeon entrances, saved with the overworld. */
public final class GoblinDungeonLocations extends SavedData {
    /**
     * Serialized as a plain list of GlobalPos; a missing file starts with an empty list, and
     * loading passes through the deduplicating constructor.
     */
    private static final SavedDataType<GoblinDungeonLocations> TYPE = new SavedDataType<>(
            IxraVo.id("goblin_dungeons"), () -> new GoblinDungeonLocations(List.of()),
            GlobalPos.CODEC.listOf().xmap(
                    GoblinDungeonLocations::new, data -> List.copyOf(data.entrances)),
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private final List<GlobalPos> entrances;

    private GoblinDungeonLocations(List<GlobalPos> positions) {
        // Stays mutable so `record` can append; `distinct` drops duplicates that might be present
        // in the saved data.
        entrances = new ArrayList<>(positions.stream().distinct().toList());
    }

    public static GoblinDungeonLocations get(MinecraftServer server) {
        // Always stored in the overworld's data storage, whichever dimension the entrance is in,
        // so there is a single list per server.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public void record(ServerLevel level, BlockPos entrance) {
        var position = GlobalPos.of(level.dimension(), entrance.immutable());
        // A linear scan keeps entries unique, and `setDirty` runs only when something was actually
        // added, so unchanged data is not rewritten.
        if (!entrances.contains(position)) {
            entrances.add(position);
            setDirty();
        }
    }

    public Optional<GlobalPos> nearest(ResourceKey<Level> dimension, BlockPos origin) {
        // Returns empty when no entrance is recorded in that dimension; Y is ignored, and ties on
        // distance go to the lower packed position, so the same entrance is chosen every time.
        return entrances.stream()
                .filter(position -> position.dimension().equals(dimension))
                .min(Comparator.comparingDouble(
                        (GlobalPos position) -> horizontalDistanceSquared(origin, position.pos()))
                        .thenComparingLong(position -> position.pos().asLong()));
    }

    public static double horizontalDistanceSquared(BlockPos a, BlockPos b) {
        // Casting to double before subtracting avoids int overflow at extreme coordinates.
        double x = (double) a.getX() - b.getX(), z = (double) a.getZ() - b.getZ();
        return x * x + z * z;
    }
}
