// Stand-in for Minecraft's DimensionDataStorage: saved data instances of one level, kept in a map by type id.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<Identifier, SavedData> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        // Builds a fresh instance on the first request; Minecraft's first tries to load it from
        // the level's data folder.
        return (T) data.computeIfAbsent(type.id(), id -> type.constructor().get());
    }
}
