// Stand-in for Minecraft's ReloadableServerRegistries: loot tables loaded with the data packs (an unknown key gives an empty table).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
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
            // Tables are resolved, passed to Fabric's MODIFY listeners and cached on their first
            // lookup, unlike Minecraft, which builds them all when data packs load.
            return lootTables.computeIfAbsent(key, ignored -> {
                // A loaded table, or an empty one; Fabric's listeners may add to it as it is built.
                LootTable table = lookup.<LootTable>lookupOrThrow(Registries.LOOT_TABLE).get(key).map(holder -> holder.value()).orElseGet(LootTable::new);
                LootTableEvents.MODIFY.invoker().modifyLootTable(key, new LootTable.Builder(table),
                        key.identifier().getNamespace().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD, lookup);
                return table;
            });
        }
    }
}
