// Stand-in for Minecraft's LootTable: a list of pools rolled into item stacks.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(table -> table.pools)
    ).apply(instance, pools -> {
        LootTable table = new LootTable();
        table.pools.addAll(pools);
        return table;
    }));

    private final List<LootPool> pools = new ArrayList<>();

    public List<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        LootContext context = new LootContext(params, random);
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) pool.addRandomItems(context, out);
        return out;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params, params.getLevel().getRandom());
    }

    /**
     * Fills the first empty slots in order and stops when the container is full; Minecraft
     * scatters the stacks over random empty slots, splitting some of them.
     */
    public void fill(Container container, LootParams params, long seed) {
        int slot = 0;
        for (ItemStack stack : getRandomItems(params, RandomSource.create(seed))) {
            while (slot < container.getContainerSize() && !container.getItem(slot).isEmpty()) slot++;
            if (slot >= container.getContainerSize()) return;
            container.setItem(slot, stack);
        }
    }

    public static class Builder {
        private final LootTable table;

        public Builder(LootTable table) {
            this.table = table;
        }

        public Builder withPool(LootPool.Builder pool) {
            table.pools.add(pool.build());
            return this;
        }
    }
}
