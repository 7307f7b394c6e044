// Stand-in for Minecraft's LootContext: one loot roll (its params and random).
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean hasParameter(LootContextParams.Key<?> key) {
        return params.hasParameter(key);
    }

    public <T> T getOptionalParameter(LootContextParams.Key<T> key) {
        return params.getOptionalParameter(key);
    }
}
