/*
 * Server-wide saved data mapping each guard's UUID to its owner and to the origin block of the
 * guard's chunk, stored with the overworld's data. record and forget change the map and mark it
 * dirty only when it actually changes. When a player joins, each guard they own gets a chunk
 * ticket with radius 2 around its chunk in that guard's dimension.
 */
package dev.ixravo.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ixravo.IxraVo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Saved record of guard chunk locations per owner; their chunk tickets are re-added
 *  when the owner joins. */
final class GuardLocations extends SavedData {
    private record GuardLocation(UUID owner, GlobalPos chunkOrigin) {
        private static final Codec<GuardLocation> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUIDUtil.CODEC.fieldOf("owner").forGetter(GuardLocation::owner),
                GlobalPos.CODEC.fieldOf("location").forGetter(GuardLocation::chunkOrigin)
        ).apply(instance, GuardLocation::new));
    }

    private static final SavedDataType<GuardLocations> TYPE = new SavedDataType<>(
            IxraVo.id("guard_locations"),
            () -> new GuardLocations(Map.of()),
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, GuardLocation.CODEC).xmap(GuardLocations::new, locations -> locations.guards),
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    private final Map<UUID, GuardLocation> guards;

    private GuardLocations(Map<UUID, GuardLocation> guards) {
        // Copied into a HashMap because the empty default Map.of() cannot be modified.
        this.guards = new HashMap<>(guards);
    }

    static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            UUID owner = handler.player.getUUID();
            for (GuardLocation guard : get(server).guards.values()) {
                if (!guard.owner().equals(owner)) continue;
                GlobalPos location = guard.chunkOrigin();
                ServerLevel level = server.getLevel(location.dimension());
                // Guards in a dimension the server no longer has are skipped.
                if (level != null) level.getChunkSource().addTicketWithRadius(ModEntities.GUARD_TICKET,
                        ChunkPos.containing(location.pos()), 2);
            }
        });
    }

    private static GuardLocations get(MinecraftServer server) {
        // Always stored in the overworld, whichever level the guard is in.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    static void record(ServerLevel level, UUID guard, UUID owner, ChunkPos chunk) {
        GuardLocations locations = get(level.getServer());
        GuardLocation entry = new GuardLocation(owner, GlobalPos.of(level.dimension(),
                new BlockPos(chunk.x() << 4, 0, chunk.z() << 4)));
        // put returns the previous entry, and records compare by their components, so re-recording
        // an identical location does not mark the data dirty.
        if (!entry.equals(locations.guards.put(guard, entry))) locations.setDirty();
    }

    static void forget(ServerLevel level, UUID guard) {
        GuardLocations locations = get(level.getServer());
        // A null return means the guard was not recorded, so nothing changes.
        if (locations.guards.remove(guard) != null) locations.setDirty();
    }
}
