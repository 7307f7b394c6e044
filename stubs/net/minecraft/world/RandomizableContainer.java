// Stand-in for Minecraft's RandomizableContainer: a container with a pending loot table.
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer extends Container {
    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> lootTable);

    long getLootTableSeed();

    default void unpackLootTable(Player player) {
        // Only clears the table, unlike Minecraft, which also fills the slots from it.
        setLootTable(null);
    }
}
