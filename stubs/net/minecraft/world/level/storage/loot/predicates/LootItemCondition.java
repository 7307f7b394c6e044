// Stand-in for the host's LootItemCondition (skeleton; members follow the mod's calls).
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition {
}
