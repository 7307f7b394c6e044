// Stand-in for the host's BuiltInLootTables (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot;

public class BuiltInLootTables {
}
