// Stand-in for the host's LootTableEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.loot.v3;

public class LootTableEvents {
}
