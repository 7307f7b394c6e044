// Stand-in for Minecraft's LootPool: entries and conditions; one roll picks an entry at equal weight.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootPool {
    private final List<LootItem> entries;
    private final List<LootItemCondition> conditions;

    private LootPool(List<LootItem> entries, List<LootItemCondition> conditions) {
        this.entries = entries;
        this.conditions = conditions;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    void addRandomItems(LootContext context, List<ItemStack> out) {
        for (LootItemCondition condition : conditions) if (!condition.test(context)) return;
        if (!entries.isEmpty()) out.add(entries.get(context.getRandom().nextInt(entries.size())).create());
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
            return new LootPool(List.copyOf(entries), List.copyOf(conditions));
        }
    }
}
