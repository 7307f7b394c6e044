// Stand-in for Minecraft's LootPool: entries and conditions; each of its rolls picks an entry at equal weight.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootPool {
    /**
     * In this stub, "rolls" is a plain int and there are no bonus rolls; Minecraft's is a number
     * provider, such as a uniform range.
     */
    static final Codec<LootPool> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("rolls", 1).forGetter(pool -> pool.rolls),
        LootItem.CODEC.codec().listOf().fieldOf("entries").forGetter(pool -> pool.entries),
        LootItemCondition.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(pool -> pool.conditions)
    ).apply(instance, LootPool::new));

    private final int rolls;
    private final List<LootItem> entries;
    private final List<LootItemCondition> conditions;

    private LootPool(int rolls, List<LootItem> entries, List<LootItemCondition> conditions) {
        this.rolls = rolls;
        this.entries = entries;
        this.conditions = conditions;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    void addRandomItems(LootContext context, List<ItemStack> out) {
        for (LootItemCondition condition : conditions) if (!condition.test(context)) return;
        // Each roll picks an entry uniformly in this stub; Minecraft weights entries by their
        // weight and quality.
        for (int roll = 0; roll < rolls && !entries.isEmpty(); roll++) out.add(entries.get(context.getRandom().nextInt(entries.size())).create(context));
    }

    public static class Builder {
        private final List<LootItem> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();

        public Builder add(LootItem entry) {
            entries.add(entry);
            return this;
        }

        public Builder when(LootItemCondition condition) {
            conditions.add(condition);
            return this;
        }

        LootPool build() {
            return new LootPool(1, List.copyOf(entries), List.copyOf(conditions));
        }
    }
}
