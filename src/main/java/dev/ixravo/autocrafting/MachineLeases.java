/*
 * Records, in world saved data, which job UUID currently holds each machine position, so that a
 * second job cannot claim a position another job holds. Keys join the dimension identifier and the
 * packed block position, and the map is saved through a string-to-UUID codec in the overworld's
 * data storage. A job claims a position and later releases it with the same UUID.
 */
package dev.ixravo.autocrafting;

import com.mojang.serialization.Codec;

import dev.ixravo.IxraVo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

final class MachineLeases extends SavedData {
    private final Map<String, UUID> leases;

    private MachineLeases(Map<String, UUID> values) {
        // Copied into a mutable map because the empty default is built from the immutable
        // Map.of().
        this.leases = new HashMap<>(values);
    }

    private static final SavedDataType<MachineLeases> TYPE = new SavedDataType<>(
            IxraVo.id("crafting_machine_leases"),
            () -> new MachineLeases(Map.of()),
            Codec.unboundedMap(Codec.STRING, UUIDUtil.STRING_CODEC).xmap(MachineLeases::new, d -> d.leases),
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    static MachineLeases get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    private String key(GlobalPos pos) {
        return pos.dimension().identifier() + "/" + pos.pos().asLong();
    }

    /**
     * Succeeds when the key is free or already mapped to this same job; a repeat claim by the
     * holder still rewrites the entry and marks the data dirty.
     */
    boolean claim(GlobalPos pos, UUID job) {
        String key = key(pos);
        if (leases.containsKey(key) && !leases.get(key).equals(job)) {
            return false;
        }
        leases.put(key, job);
        setDirty();
        return true;
    }

    void release(GlobalPos pos, UUID job) {
        // The two-argument remove only deletes the entry if it maps to this job, so a release by
        // another job leaves the lease in place and nothing is marked dirty.
        if (pos != null && leases.remove(key(pos), job)) {
            setDirty();
        }
    }
}
