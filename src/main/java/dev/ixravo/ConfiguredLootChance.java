/*
 * Loot condition that passes with a configured chance, read once at class load. register binds its
 * codec to the mod's condition id.
 */
package dev.ixravo;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

record ConfiguredLootChance() implements LootItemCondition {
    private static final MapCodec<ConfiguredLootChance> CODEC = MapCodec.unit(new ConfiguredLootChance());
    private static final float HORN_CHANCE = (float) GameplayConfig.decimal("loot.black_phillip_horn_chance", 0.15, 0, 1);
    static void register(){Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, IxraVo.id("black_phillip_horn_chance"), CODEC);}
    @Override public MapCodec<ConfiguredLootChance> codec(){return CODEC;}
    /**
     * nextFloat returns a value in [0, 1), so a chance of 0 never passes and a chance of 1 always
     * does.
     */
    @Override public boolean test(LootContext context){return context.getRandom().nextFloat() < HORN_CHANCE;}
}
