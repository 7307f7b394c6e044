// Stand-in for Minecraft's LootItemCondition: a test a pool or entry must pass.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition {
    // An object whose "condition" names a registered condition type; that type's map codec reads the rest.
    Codec<LootItemCondition> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootItemCondition value) {
            Identifier id = BuiltInRegistries.LOOT_CONDITION_TYPE.getKey(value.codec());
            if (id == null) return DataResult.error(() -> "Unregistered condition " + value);
            Map<String, T> out = new LinkedHashMap<>();
            out.put("condition", ops.createString(id.toString()));
            return ((MapCodec<LootItemCondition>) value.codec()).encode(value, ops, out).map(ops::createMap);
        }

        @Override
        public <T> DataResult<LootItemCondition> parse(DynamicOps<T> ops, T input) {
            // Only an inline object is read here, while the game's codec also accepts a reference
            // to a registered predicate.
            return ops.getMap(input).flatMap(map -> ops.getStringValue(map.get("condition")).flatMap(name -> {
                MapCodec<? extends LootItemCondition> codec = BuiltInRegistries.LOOT_CONDITION_TYPE.getValue(Identifier.parse(name));
                if (codec == null) return DataResult.error(() -> "Unknown condition " + name);
                return codec.decode(ops, map).map(condition -> (LootItemCondition) condition);
            }));
        }
    };

    MapCodec<? extends LootItemCondition> codec();

    boolean test(LootContext context);
}
