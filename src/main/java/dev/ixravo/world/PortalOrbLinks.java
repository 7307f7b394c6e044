/*
 * Persists, for each pair UUID, where each of the pair's two endpoints was placed and whether the
 * pair is retired. The data is saved in the overworld's storage and records positions in any
 * dimension. Each endpoint can be claimed at one position: place refuses a second, different
 * position and any retired pair, and remove frees an endpoint only at its recorded position. Every
 * change calls setDirty so the map is written with the world save.
 */
package dev.ixravo.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class PortalOrbLinks extends SavedData {
    private record Pair(Optional<GlobalPos> first, Optional<GlobalPos> second, boolean retired) {
        static final Pair EMPTY = new Pair(Optional.empty(), Optional.empty(), false);
        /**
         * Both positions are optional and retired defaults to false, so a stored entry may omit
         * any field.
         */
        static final Codec<Pair> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                GlobalPos.CODEC.optionalFieldOf("first").forGetter(Pair::first),
                GlobalPos.CODEC.optionalFieldOf("second").forGetter(Pair::second),
                Codec.BOOL.optionalFieldOf("retired", false).forGetter(Pair::retired)
        ).apply(instance, Pair::new));

        /**
         * true selects the second endpoint; false selects the first.
         */
        Optional<GlobalPos> position(boolean second) {
            return second ? this.second : first;
        }

        Pair withPosition(boolean secondEndpoint, Optional<GlobalPos> position) {
            return secondEndpoint
                    ? new Pair(first, position, retired)
                    : new Pair(position, second, retired);
        }
    }

    private static final SavedDataType<PortalOrbLinks> TYPE = new SavedDataType<>(
            IxraVo.id("portal_orb_links"),
            () -> new PortalOrbLinks(Map.of()),
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, Pair.CODEC).xmap(PortalOrbLinks::new, links -> links.pairs),
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    private final Map<UUID, Pair> pairs;

    private PortalOrbLinks(Map<UUID, Pair> pairs) {
        // Copied into a HashMap so later put and remove calls work, including on the immutable
        // Map.of() used for new data.
        this.pairs = new HashMap<>(pairs);
    }

    public static PortalOrbLinks get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public Optional<GlobalPos> position(PortalOrbLink link) {
        return pairs.getOrDefault(link.pair(), Pair.EMPTY).position(link.second());
    }

    /**
     * Returns true if the endpoint is now at position. A fresh claim stores it, placing again at
     * the same spot changes nothing, and a different spot or a retired pair is refused.
     */
    public boolean place(PortalOrbLink link, GlobalPos position) {
        Pair pair = pairs.getOrDefault(link.pair(), Pair.EMPTY);
        if (pair.retired) {
            return false;
        }
        Optional<GlobalPos> current = pair.position(link.second());
        if (current.isPresent()) {
            return current.get().equals(position);
        }
        pairs.put(link.pair(), pair.withPosition(link.second(), Optional.of(position)));
        setDirty();
        return true;
    }

    public boolean retired(PortalOrbLink link) {
        return pairs.getOrDefault(link.pair(), Pair.EMPTY).retired;
    }

    public void retire(UUID pair) {
        // Drops both stored positions, and the pair then refuses every later place.
        pairs.put(pair, new Pair(Optional.empty(), Optional.empty(), true));
        setDirty();
    }

    public void remove(PortalOrbLink link, GlobalPos position) {
        // Ignores removals for any position other than the recorded one, which also guarantees the
        // entry exists for the get below.
        if (position(link).filter(position::equals).isEmpty()) {
            return;
        }
        Pair pair = pairs.get(link.pair()).withPosition(link.second(), Optional.empty());
        // Drops the entry once neither endpoint is set and the pair is not retired, so freed pairs
        // leave no saved record.
        if (pair.equals(Pair.EMPTY)) {
            pairs.remove(link.pair());
        } else {
            pairs.put(link.pair(), pair);
        }
        setDirty();
    }
}
