// Stand-in for Minecraft's LootItemRandomChanceCondition: passes with a fixed chance.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.storage.loot.LootContext;

public record LootItemRandomChanceCondition(float chance) implements LootItemCondition {
    public static LootItemCondition randomChance(float chance) {
        return new LootItemRandomChanceCondition(chance);
    }

    @Override
    public MapCodec<LootItemRandomChanceCondition> codec() {
        // A unit codec that stores no chance, unlike the real codec, which writes it.
        return MapCodec.unit(this);
    }

    @Override
    public boolean test(LootContext context) {
        return context.getRandom().nextFloat() < chance;
    }
}
