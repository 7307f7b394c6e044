// Stand-in for the host's LootItem (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot.entries;

public class LootItem {
}
