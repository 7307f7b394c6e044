// Stand-in for Minecraft's LootItemKilledByPlayerCondition: passes when a player made the kill (no kill data here, so it fails).
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.storage.loot.LootContext;

public record LootItemKilledByPlayerCondition() implements LootItemCondition {
    public static LootItemCondition killedByPlayer() {
        return new LootItemKilledByPlayerCondition();
    }

    @Override
    public MapCodec<LootItemKilledByPlayerCondition> codec() {
        return MapCodec.unit(this);
    }

    @Override
    public boolean test(LootContext context) {
        return false;
    }
}
