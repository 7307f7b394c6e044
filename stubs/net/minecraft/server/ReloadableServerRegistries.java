// Stand-in for Minecraft's ReloadableServerRegistries: loot tables loaded with the data packs.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final HolderLookup.Provider lookup;
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        public Holder(HolderLookup.Provider lookup) {
            this.lookup = lookup;
        }

        public HolderLookup.Provider lookup() {
            return lookup;
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.computeIfAbsent(key, ignored -> {
                // Built-in tables start empty; Fabric's listeners may add to them as they are built.
                LootTable table = new LootTable();
                LootTableEvents.MODIFY.invoker().modifyLootTable(key, new LootTable.Builder(table),
                        key.identifier().getNamespace().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD, lookup);
                return table;
            });
        }
    }
}
