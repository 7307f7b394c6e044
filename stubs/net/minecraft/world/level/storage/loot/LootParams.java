// Stand-in for Minecraft's LootParams: the level, the parameter values and the luck of a loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParams.Key<?>, Object> params;
    private final float luck;

    private LootParams(ServerLevel level, Map<LootContextParams.Key<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public boolean hasParameter(LootContextParams.Key<?> key) {
        return params.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(LootContextParams.Key<T> key) {
        return (T) params.get(key);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParams.Key<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withParameter(LootContextParams.Key<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParams.Key<T> key, T value) {
            if (value != null) params.put(key, value);
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParams.Key<T> key) {
            return (T) params.get(key);
        }

        /**
         * The set is ignored in this stub; Minecraft throws when a parameter the set requires is
         * absent or one it doesn't allow is present.
         */
        public LootParams create(LootContextParamSets.ParamSet set) {
            return new LootParams(level, new HashMap<>(params), luck);
        }
    }
}
