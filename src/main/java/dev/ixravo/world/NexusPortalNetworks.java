/*
 * Keeps every nexus portal network in one saved-data object on the overworld, keyed by UUID,
 * recording where the network is placed, if anywhere, and its destinations. Each destination is a
 * pair id with an optional name and yields two links. add hands out the outward link, while the
 * inward link is registered in PortalOrbLinks at the network's position and is the only kind
 * accepts matches. Every change to the map is followed by setDirty so it gets saved.
 */
package dev.ixravo.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class NexusPortalNetworks extends SavedData {
    public static final int LIMIT = GameplayConfig.integer("nexus_portal.max_connections", 128, 1, 1024);

    public record Destination(UUID pair, String name) {
        /**
         * A missing name reads as the empty string.
         */
        static final Codec<Destination> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("pair").forGetter(Destination::pair),
            Codec.STRING.optionalFieldOf("name", "").forGetter(Destination::name)
        ).apply(instance, Destination::new));

        public PortalOrbLink outward() {
            return new PortalOrbLink(pair, true);
        }

        public PortalOrbLink inward() {
            return new PortalOrbLink(pair, false);
        }
    }

    private record Network(Optional<GlobalPos> position, List<Destination> destinations) {
        /**
         * Returned for unknown ids, so lookups see no position and an empty list rather than null.
         */
        static final Network EMPTY = new Network(Optional.empty(), List.of());
        static final Codec<Network> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GlobalPos.CODEC.optionalFieldOf("position").forGetter(Network::position),
            Destination.CODEC.listOf().optionalFieldOf("destinations", List.of()).forGetter(Network::destinations)
        ).apply(instance, Network::new));
    }

    private static final SavedDataType<NexusPortalNetworks> TYPE = new SavedDataType<>(
        IxraVo.id("nexus_portal_networks"),
        () -> new NexusPortalNetworks(Map.of()),
        Codec.unboundedMap(UUIDUtil.STRING_CODEC, Network.CODEC).xmap(
            NexusPortalNetworks::new,
            networks -> networks.networks
        ),
        DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );
    private final Map<UUID, Network> networks;

    private NexusPortalNetworks(Map<UUID, Network> networks) {
        // Copied because the factory passes the immutable Map.of and the mutators call put.
        this.networks = new HashMap<>(networks);
    }

    public static NexusPortalNetworks get(MinecraftServer server) {
        // Always read from the overworld's storage, so all dimensions share one instance.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public List<Destination> destinations(UUID network) {
        return networks.getOrDefault(network, Network.EMPTY).destinations;
    }

    public boolean isAt(UUID network, GlobalPos position) {
        return networks.getOrDefault(network, Network.EMPTY).position.filter(position::equals).isPresent();
    }

    public boolean accepts(UUID network, PortalOrbLink slot) {
        // Only a link with second false, as inward produces, whose pair matches one of the
        // network's destinations is accepted.
        return !slot.second()
            && destinations(network).stream().anyMatch(destination -> destination.pair.equals(slot.pair()));
    }

    /**
     * Fails if the network is placed elsewhere or if any inward link is held at another position.
     * All checks finish before the second loop writes, so a failure changes nothing, and placing
     * again at the same spot succeeds.
     */
    public boolean place(MinecraftServer server, UUID network, GlobalPos position) {
        Network current = networks.getOrDefault(network, Network.EMPTY);
        if (current.position.isPresent() && !current.position.get().equals(position)) {
            return false;
        }
        PortalOrbLinks orbs = PortalOrbLinks.get(server);
        for (Destination destination : current.destinations) {
            if (orbs.position(destination.inward()).filter(location -> !location.equals(position)).isPresent()) {
                return false;
            }
        }
        for (Destination destination : current.destinations) {
            orbs.place(destination.inward(), position);
        }
        networks.put(network, new Network(Optional.of(position), current.destinations));
        setDirty();
        return true;
    }

    /**
     * Acts only when the network is placed at exactly this position. The destinations are kept, so
     * a later place registers their inward links again.
     */
    public void remove(MinecraftServer server, UUID network, GlobalPos position) {
        if (!isAt(network, position)) {
            return;
        }
        Network current = networks.get(network);
        PortalOrbLinks orbs = PortalOrbLinks.get(server);
        for (Destination destination : current.destinations) {
            orbs.remove(destination.inward(), position);
        }
        networks.put(network, new Network(Optional.empty(), current.destinations));
        setDirty();
    }

    /**
     * Returns false without touching anything when the network is not placed here or no
     * destination has that pair. The position is kept.
     */
    public boolean removeDestination(MinecraftServer server, UUID network, GlobalPos position, UUID pair) {
        if (!isAt(network, position)) {
            return false;
        }
        Network current = networks.get(network);
        List<Destination> destinations = current.destinations.stream()
            .filter(destination -> !destination.pair.equals(pair))
            .toList();
        if (destinations.size() == current.destinations.size()) {
            return false;
        }
        PortalOrbLinks.get(server).retire(pair);
        networks.put(network, new Network(current.position, destinations));
        setDirty();
        return true;
    }

    public PortalOrbLink add(MinecraftServer server, UUID network, GlobalPos position, String name) {
        // null means the request was refused: the network is not placed here, it already holds
        // LIMIT destinations, or PortalOrbLinks did not accept the inward link.
        if (!isAt(network, position) || destinations(network).size() >= LIMIT) {
            return null;
        }
        // The list grows only after PortalOrbLinks accepts the new inward link.
        Destination destination = new Destination(UUID.randomUUID(), name);
        if (!PortalOrbLinks.get(server).place(destination.inward(), position)) {
            return null;
        }
        ArrayList<Destination> destinations = new ArrayList<>(destinations(network));
        destinations.add(destination);
        networks.put(network, new Network(Optional.of(position), List.copyOf(destinations)));
        setDirty();
        return destination.outward();
    }
}
