/*
 * Implements a stateless loot condition, registered under its own id, that passes at a configured
 * random chance while the endium crystal item is enabled.
 */
package dev.ixravo;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

record EndPirateLootChance() implements LootItemCondition {
    private static final MapCodec<EndPirateLootChance> CODEC = MapCodec.unit(new EndPirateLootChance());

    static void register() {
        Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, IxraVo.id("end_pirate_crystal_chance"), CODEC);
    }

    @Override
    public MapCodec<EndPirateLootChance> codec() {
        return CODEC;
    }

    @Override
    public boolean test(LootContext context) {
        // With the default 0.1, a draw in [0,1) passes about one time in ten. A chance of 0 never
        // passes and 1 always does. If the crystal is disabled, no random draw is made.
        return GameplayConfig.content(EndContent.CRYSTAL)
            && context.getRandom().nextFloat() < GameplayConfig.decimal("loot.end_pirate_crystal_chance", 0.1, 0.0, 1.0);
    }
}
