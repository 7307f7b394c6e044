// Stand-in for Minecraft's LootItemKilledByPlayerCondition: passes when a player made the kill (the roll has the player who last hurt the victim).
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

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
        return context.hasParameter(LootContextParams.LAST_DAMAGE_PLAYER);
    }
}
