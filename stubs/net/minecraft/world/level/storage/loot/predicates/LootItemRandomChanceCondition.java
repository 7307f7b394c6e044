// Stand-in for the host's LootItemRandomChanceCondition (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemRandomChanceCondition {
}
