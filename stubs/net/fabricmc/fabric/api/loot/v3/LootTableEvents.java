// Stand-in for Fabric's LootTableEvents: listeners that may add to a loot table while it is built.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    public static final Event<Modify> MODIFY = Event.create(listeners -> (key, table, source, registries) -> {
        for (Modify listener : listeners) listener.modifyLootTable(key, table, source, registries);
    });

    private LootTableEvents() {}

    @FunctionalInterface
    public interface Modify {
        void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder table, LootTableSource source, HolderLookup.Provider registries);
    }
}
