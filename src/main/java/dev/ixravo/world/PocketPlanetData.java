/*
 * Persists every pocket planet's preset, arrival and exit positions, optional design and optional
 * owner. The data is stored as one UUID-keyed map in the overworld's data storage. Callers fetch
 * it with `get`, read through `planet` or the `entries` snapshot, and write through `put`, which
 * flags the data for saving.
 */
package dev.ixravo.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Pocket-planet registry, stored in the overworld's saved data. */
final class PocketPlanetData extends SavedData {
    record Planet(Identifier preset, Optional<BlockPos> arrival, Optional<BlockPos> exit,
        Optional<PlanetDesign> design, Optional<UUID> owner) {
        /**
         * Creates a planet with no design and no owner.
         */
        Planet(Identifier preset, Optional<BlockPos> arrival, Optional<BlockPos> exit) {
            this(preset, arrival, exit, Optional.empty(), Optional.empty());
        }
        /**
         * The record is immutable, so each of these methods returns a modified copy that must be
         * passed back to `put` to take effect.
         */
        Planet arrival(BlockPos pos) { return new Planet(preset, Optional.of(pos), exit, design, owner); }
        Planet exit(BlockPos pos) { return new Planet(preset, arrival, Optional.of(pos), design, owner); }
        Planet owner(Optional<UUID> id) { return new Planet(preset, arrival, exit, design, id); }
        static final Codec<Planet> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("preset").forGetter(Planet::preset),
            BlockPos.CODEC.optionalFieldOf("arrival").forGetter(Planet::arrival),
            BlockPos.CODEC.optionalFieldOf("exit").forGetter(Planet::exit),
            PlanetDesign.CODEC.optionalFieldOf("design").forGetter(Planet::design),
            UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(Planet::owner)
        ).apply(instance, Planet::new));
    }

    /**
     * A missing file starts as an empty registry. The map is serialized with UUIDs as string keys.
     */
    private static final SavedDataType<PocketPlanetData> TYPE = new SavedDataType<>(
        IxraVo.id("pocket_planets"), () -> new PocketPlanetData(Map.of()),
        Codec.unboundedMap(UUIDUtil.STRING_CODEC, Planet.CODEC).xmap(PocketPlanetData::new, data -> data.planets),
        DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private final Map<UUID, Planet> planets;

    private PocketPlanetData(Map<UUID, Planet> planets) {
        // Copies into a `HashMap` so `put` can mutate it even when it was built from the immutable
        // default `Map.of()`.
        this.planets = new HashMap<>(planets);
    }

    static PocketPlanetData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    Map<UUID, Planet> entries() {
        // Returns an immutable snapshot, so `PlanetUpkeep.tick` can iterate over it while entries
        // are replaced.
        return Map.copyOf(planets);
    }

    Planet planet(UUID id) {
        return planets.get(id);
    }

    void put(UUID id, Planet planet) {
        // Without `setDirty`, the change would not be written to disk.
        planets.put(id, planet);
        setDirty();
    }
}
