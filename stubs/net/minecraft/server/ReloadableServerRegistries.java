// Stand-in for Minecraft's ReloadableServerRegistries: loot tables loaded with the data packs (an unknown key gives an empty table).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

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
            return lootTables.computeIfAbsent(key, ignored -> lookup.<LootTable>lookupOrThrow(Registries.LOOT_TABLE).get(key).map(holder -> holder.value()).orElseGet(LootTable::new));
        }
    }
}
