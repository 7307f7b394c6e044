// Stand-in for Minecraft's LootItemCondition: a test a pool or entry must pass.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition {
    MapCodec<? extends LootItemCondition> codec();

    boolean test(LootContext context);
}
