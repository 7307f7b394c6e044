/*
 * Wires the mod's world content into the game at startup. It registers point-of-interest types for
 * the ward lantern, wardbloom and tetherbloom blocks, plus the artisan villager profession and its
 * trade levels. Depending on GameplayConfig flags, it also registers mob-avoidance goals, flower
 * generation and mob spawns. A loot table hook adds warden core drops and bonus chest items. The
 * loot chances are read from config once, when the class initializes, so later config changes are
 * not seen until restart.
 */
package dev.ixravo;

import com.google.common.collect.ImmutableSet;

import dev.ixravo.entity.AvoidWardbloomGoal;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.entity.TetherbloomGoal;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

public final class Wildlife {
    public static final ResourceKey<PoiType> WARD_LANTERN_POI =
            ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, IxraVo.id("ward_lantern"));
    public static final ResourceKey<PoiType> WARD_POI =
            ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, IxraVo.id("wardbloom"));
    public static final ResourceKey<PoiType> TETHER_POI =
            ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, IxraVo.id("tetherbloom"));
    private static final ResourceKey<PoiType> TRADER_POI =
            ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, IxraVo.id("experience_artisan"));
    private static final ResourceKey<PlacedFeature> FLOWERS =
            ResourceKey.create(Registries.PLACED_FEATURE, IxraVo.id("wardblooms"));
    private static final ResourceKey<PlacedFeature> TETHERBLOOMS =
            ResourceKey.create(Registries.PLACED_FEATURE, IxraVo.id("tetherblooms"));
    /**
     * Each chance is read with a default and the range 0 to 1 passed to GameplayConfig; the
     * default of 1.0 for the warden core means every player kill drops one.
     */
    private static final float WARDEN_CORE_CHANCE = (float) GameplayConfig.decimal("loot.warden_core_chance", 1.0, 0, 1);
    private static final float DUNGEON_CHANCE = (float) GameplayConfig.decimal(
            "loot.dungeon_chest_chance", 0.35, 0, 1);
    private static final float MINESHAFT_CHANCE = (float) GameplayConfig.decimal(
            "loot.mineshaft_chest_chance", 0.4, 0, 1);
    private static final float TOOLSMITH_CHANCE = (float) GameplayConfig.decimal(
            "loot.toolsmith_chest_chance", 0.3, 0, 1);

    private Wildlife() {}

    /**
     * Builds one pool gated by a single random-chance roll, holding only the items whose content
     * is enabled. If none are enabled, no pool is added, so the table gets no empty pool. Example:
     * dungeon chests at 0.35 with both items enabled gain an extra roll about 35% of the time, and
     * that roll picks one of the two items.
     */
    private static void chestLoot(LootTable.Builder table, float chance, ItemLike... items) {
        LootPool.Builder pool = LootPool.lootPool().when(LootItemRandomChanceCondition.randomChance(chance));
        boolean hasEntries = false;
        for (ItemLike item : items) {
            if (GameplayConfig.content(item)) {
                pool.add(LootItem.lootTableItem(item));
                hasEntries = true;
            }
        }
        if (hasEntries) table.withPool(pool);
    }

    /**
     * A disabled feature or a configured weight of 0 adds no spawn at all; group sizes are clamped
     * to 1..64 by the config reader's bounds as passed.
     */
    private static void spawn(String name, Predicate<BiomeSelectionContext> biomes, MobCategory category,
                              EntityType<?> type, int weight, int min, int max) {
        if (!GameplayConfig.feature(name)) return;
        String prefix = "spawn." + name;
        int configuredWeight = GameplayConfig.integer(prefix + ".weight", weight, 0, 1000);
        int groupMin = GameplayConfig.integer(prefix + ".min_group", min, 1, 64);
        int groupMax = GameplayConfig.integer(prefix + ".max_group", max, 1, 64);
        if (configuredWeight > 0) {
            // The maximum is raised to at least the minimum: min_group 4 with max_group 2 yields
            // groups of exactly 4.
            BiomeModifications.addSpawn(biomes, category, type, configuredWeight, groupMin, Math.max(groupMin, groupMax));
        }
    }

    static void register() {
        // Every block state is included, so the block counts as the point of interest whatever its
        // properties. The 0 and 1 are the ticket count and search range; zero tickets means no
        // villager claims these blocks.
        PoiTypes.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, WARD_LANTERN_POI,
                Set.copyOf(ModBlocks.WARD_LANTERN.getStateDefinition().getPossibleStates()), 0, 1);
        PoiTypes.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, WARD_POI,
                Set.copyOf(ModBlocks.WARDBLOOM.getStateDefinition().getPossibleStates()), 0, 1);
        PoiTypes.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, TETHER_POI,
                Set.copyOf(ModBlocks.TETHERBLOOM.getStateDefinition().getPossibleStates()), 0, 1);
        // The artisan workstation gets one ticket, so a single villager can claim each infused
        // furnace as its job site.
        if (GameplayConfig.feature("experience_artisan")) {
            PoiTypes.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, TRADER_POI,
                    Set.copyOf(ModBlocks.INFUSED_FURNACE.getStateDefinition().getPossibleStates()), 1, 1);
        }
        // Each goal is registered only when both its mechanic and its flower block are enabled.
        if (GameplayConfig.feature("warding") && GameplayConfig.content("wardbloom")) AvoidWardbloomGoal.register();
        if (GameplayConfig.feature("tethering") && GameplayConfig.content("tetherbloom")) TetherbloomGoal.register();
        registerProfession();
        // Both flowers use the same five overworld biomes and the vegetal decoration step; only
        // the placed feature key differs.
        if (GameplayConfig.feature("wardbloom_generation") && GameplayConfig.content("wardbloom")) {
            BiomeModifications.addFeature(BiomeSelectors.includeByKey(Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS,
                    Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST, Biomes.MEADOW), GenerationStep.Decoration.VEGETAL_DECORATION, FLOWERS);
        }
        if (GameplayConfig.feature("tetherbloom_generation") && GameplayConfig.content("tetherbloom")) {
            BiomeModifications.addFeature(BiomeSelectors.includeByKey(Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS,
                    Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST, Biomes.MEADOW), GenerationStep.Decoration.VEGETAL_DECORATION, TETHERBLOOMS);
        }
        // The numbers are defaults for weight, minimum group and maximum group, each overridable
        // under "spawn.<name>".
        spawn("black_phillip", BiomeSelectors.foundInOverworld(), MobCategory.MONSTER, ModEntities.BLACK_PHILLIP, 8, 1, 1);
        spawn("blue_creeper", BiomeSelectors.foundInOverworld(), MobCategory.MONSTER, ModEntities.BLUE_CREEPER, 16, 1, 2);
        spawn("golden_sebright", BiomeSelectors.includeByKey(Biomes.SUNFLOWER_PLAINS, Biomes.PLAINS,
                Biomes.FLOWER_FOREST), MobCategory.CREATURE, ModEntities.GOLDEN_SEBRIGHT, 5, 2, 4);
        spawn("silver_sebright", BiomeSelectors.includeByKey(Biomes.BIRCH_FOREST, Biomes.OLD_GROWTH_BIRCH_FOREST,
                Biomes.MEADOW), MobCategory.CREATURE, ModEntities.SILVER_SEBRIGHT, 5, 2, 4);
        // Runs for every loot table as it loads. Tables not from a built-in source, such as data
        // pack replacements, are left untouched.
        LootTableEvents.MODIFY.register((key, table, source, registries) -> {
            if (!source.isBuiltin()) return;
            // The warden table is matched by identifier, and its extra pool needs both a player
            // kill and the configured chance.
            if (key.identifier().equals(Identifier.withDefaultNamespace("entities/warden"))) {
                if (GameplayConfig.content("warden_core")) {
                    table.withPool(LootPool.lootPool().add(LootItem.lootTableItem(ModItems.WARDEN_CORE))
                            .when(LootItemKilledByPlayerCondition.killedByPlayer())
                            .when(LootItemRandomChanceCondition.randomChance(WARDEN_CORE_CHANCE)));
                }
            } else if (GameplayConfig.feature("bonus_chest_loot")) {
                // The three chest tables are matched by key, each with its own chance and item
                // pair; any other table is left unchanged.
                if (key.equals(BuiltInLootTables.SIMPLE_DUNGEON)) {
                    chestLoot(table, DUNGEON_CHANCE, ModItems.INFUSED_CRYSTAL, ModItems.MINI_COAL);
                } else if (key.equals(BuiltInLootTables.ABANDONED_MINESHAFT)) {
                    chestLoot(table, MINESHAFT_CHANCE, ModItems.RAW_INFUSED_ALLOY, ModItems.INFUSED_CRYSTAL);
                } else if (key.equals(BuiltInLootTables.VILLAGE_TOOLSMITH)) {
                    chestLoot(table, TOOLSMITH_CHANCE, ModItems.INFUSED_ALLOY_INGOT, ModBlocks.WARDBLOOM);
                }
            }
        });
    }

    private static void registerProfession() {
        // Maps villager levels 1 to 5 to trade set keys "experience_artisan/level_1" through
        // "experience_artisan/level_5".
        Int2ObjectOpenHashMap<ResourceKey<TradeSet>> trades = new Int2ObjectOpenHashMap<>();
        for (int level = 1; level <= 5; ++level) {
            trades.put(level, ResourceKey.create(Registries.TRADE_SET,
                    IxraVo.id("experience_artisan/level_" + level)));
        }
        // Both job-site predicates accept only the artisan POI, so a villager takes and keeps this
        // profession only through an infused furnace; the two empty sets add nothing else.
        Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, IxraVo.id("experience_artisan"), new VillagerProfession(
                Component.translatable("entity.minecraft.villager.experience_works.experience_artisan"),
                poi -> poi.is(TRADER_POI), poi -> poi.is(TRADER_POI), ImmutableSet.of(), ImmutableSet.of(),
                SoundEvents.VILLAGER_WORK_TOOLSMITH, trades));
    }
}
