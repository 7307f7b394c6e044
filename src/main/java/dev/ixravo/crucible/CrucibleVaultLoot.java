/*
 * Fills a vault chest with a small, deduplicated set of valuables drawn from vanilla chest loot
 * tables. One RandomSource, seeded from the world seed and the chest position, drives every roll,
 * so a given position always gets the same chest for a given seed and set of tables. `fill` first
 * gathers filtered candidates through `collect` and shuffles them, then picks stacks with counts
 * limited by `cap`. It tops up from a fixed fallback list if too few items were picked, adds mod
 * ingots, shards or gear by floor or treasury status, and scatters the result over shuffled slots.
 */
package dev.ixravo.crucible;

import dev.ixravo.EmblazonedNetheriteItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** Rolls vault chest contents from vanilla chest tables, seeded by world seed and chest position. */
public final class CrucibleVaultLoot {
    /**
     * Item ids matched by registry path only, so the namespace is ignored; ids ending in
     * "_smithing_template" are also accepted by `collect`.
     */
    private static final Set<String> VALUABLES = Set.of(
            "gold_ingot", "gold_nugget", "iron_ingot", "iron_nugget", "diamond", "emerald",
            "quartz", "netherite_scrap", "ancient_debris", "book", "enchanted_book", "paper",
            "music_disc_pigstep", "piglin_banner_pattern");
    /**
     * Rolled for every chest; treasury chests additionally roll the bastion treasure table.
     */
    private static final List<String> TABLES = List.of(
            "chests/bastion_other", "chests/stronghold_library", "chests/end_city_treasure");

    public static void fill(
            ServerLevel world, BlockPos pos, Container inventory, int floor, boolean treasury) {
        // Mixing in the position makes neighbouring chests differ, and the fixed constant keeps
        // this stream apart from other seed-derived randomness; the loot tables below consume this
        // same source.
        var random = RandomSource.create(world.getSeed() ^ pos.asLong() ^ 0x4352554349424c45L);
        var params = new LootParams.Builder(world)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .create(LootContextParamSets.CHEST);
        var candidates = new ArrayList<ItemStack>();
        for (var id : TABLES) collect(world, id, params, random, candidates, treasury);
        // The shuffle comes after all tables are collected, so the pick below is not biased toward
        // the first table's items.
        if (treasury) collect(world, "chests/bastion_treasure", params, random, candidates, true);
        shuffle(candidates, random);

        // Treasury wants 9 to 12 stacks; other chests want 3 to 6 on floors 0 and 1, and 3 to 5
        // deeper.
        int desired = treasury ? 9 + random.nextInt(4) : 3 + random.nextInt(floor <= 1 ? 4 : 3);
        var chosen = new ArrayList<ItemStack>();
        var seen = new HashSet<Item>();
        for (var stack : candidates) {
            if (chosen.size() >= desired) break;
            // Only one stack per item type is kept, and the first one after the shuffle wins; the
            // fallback loop shares `seen`, so it cannot repeat an item either.
            if (!seen.add(stack.getItem())) continue;
            int cap = cap(stack, treasury);
            // The count never exceeds what the table rolled; for example, a rolled stack of 5
            // diamonds in a non-treasury chest has cap 2 and becomes 1 or 2.
            chosen.add(stack.copyWithCount(Math.min(stack.getCount(), 1 + random.nextInt(cap))));
        }

        var fallback = List.of(
                Items.GOLD_NUGGET, Items.IRON_NUGGET, Items.GOLD_INGOT, Items.IRON_INGOT,
                Items.QUARTZ, Items.PAPER, Items.BOOK, Items.EMERALD);
        // The fallback has 8 distinct items and `seen` rejects repeats, so at most 8 can be added;
        // the 64-attempt limit stops the loop even if `desired` is never reached.
        for (int attempts = 0; chosen.size() < desired && attempts++ < 64; ) {
            var item = fallback.get(random.nextInt(fallback.size()));
            // Emeralds come in 1 or 2, every other fallback item in 1 to 6.
            if (seen.add(item)) chosen.add(new ItemStack(item, 1 + random.nextInt(item == Items.EMERALD ? 2 : 6)));
        }
        if (treasury) {
            chosen.add(new ItemStack(EmblazonedNetheriteItems.INGOT, 3 + random.nextInt(4)));
            chosen.add(new ItemStack(EmblazonedNetheriteItems.SHARD, 3 + random.nextInt(4)));
            if (random.nextFloat() < 0.35f) {
                var gear = List.of(
                        EmblazonedNetheriteItems.SWORD,
                        EmblazonedNetheriteItems.PICK,
                        EmblazonedNetheriteItems.HELMET,
                        EmblazonedNetheriteItems.CHESTPLATE,
                        EmblazonedNetheriteItems.BOOTS);
                chosen.add(new ItemStack(gear.get(random.nextInt(gear.size()))));
            }
        } else {
            // Chance of a bonus mod item: floor 0 gives 25%, floor 1 gives 15%, floor 2 gives 7%,
            // and any other floor gives 3%.
            float chance = floor == 0 ? 0.25f : floor == 1 ? 0.15f : floor == 2 ? 0.07f : 0.03f;
            if (random.nextFloat() < chance) {
                // A single ingot can only appear on floors 0 and 1, at 1 in 5; otherwise 1 or 2
                // shards are added.
                boolean ingot = floor <= 1 && random.nextInt(5) == 0;
                chosen.add(new ItemStack(ingot ? EmblazonedNetheriteItems.INGOT : EmblazonedNetheriteItems.SHARD,
                        ingot ? 1 : 1 + random.nextInt(2)));
            }
        }
        // Old contents are wiped first, so a refill replaces the chest rather than merging into
        // it.
        inventory.clearContent();
        var slots = new ArrayList<Integer>();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) slots.add(slot);
        // Chosen stacks land in random slots; if more stacks were chosen than the container holds,
        // the surplus is not placed.
        shuffle(slots, random);
        for (int i = 0; i < chosen.size() && i < slots.size(); i++) {
            inventory.setItem(slots.get(i), chosen.get(i));
        }
        inventory.setChanged();
    }

    private static void collect(
            ServerLevel world,
            String name,
            LootParams params,
            RandomSource random,
            List<ItemStack> out,
            boolean treasury) {
        LootTable table = world.getServer().reloadableRegistries().getLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(name)));
        for (var stack : table.getRandomItems(params, random)) {
            var id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            // Anything outside the valuables list or the smithing templates is discarded.
            if (!(VALUABLES.contains(id) || id.endsWith("_smithing_template"))) continue;
            // Ancient debris and netherite scrap are kept only for treasury chests.
            if (!treasury && (stack.is(Items.ANCIENT_DEBRIS) || stack.is(Items.NETHERITE_SCRAP))) continue;
            out.add(stack);
        }
    }

    /**
     * Upper bound for the random count roll in `fill`; it returns 1 for debris, scrap, unstackable
     * items and smithing templates, so those always come singly.
     */
    private static int cap(ItemStack stack, boolean treasury) {
        if (stack.is(Items.DIAMOND) || stack.is(Items.EMERALD)) return treasury ? 3 : 2;
        if (stack.is(Items.ANCIENT_DEBRIS) || stack.is(Items.NETHERITE_SCRAP) || stack.getMaxStackSize() == 1) return 1;
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("_smithing_template")
                ? 1 : treasury ? 8 : 6;
    }

    private static <T> void shuffle(List<T> list, RandomSource random) {
        // Fisher–Yates shuffle driven by the same RandomSource, so the order stays fixed by the
        // seed like every other roll.
        for (int i = list.size() - 1; i > 0; i--) Collections.swap(list, i, random.nextInt(i + 1));
    }

    private CrucibleVaultLoot() {}
}
