/*
 * Adds companion ores in or next to vanilla ores, working on one chunk per call. place scans the
 * chunk once and sorts the matching ore positions into host lists. It then passes each list, with
 * its own two chances, to placeNear, which rolls once per host. In the overworld, coal, iron and
 * copper share an infused pass whose rate is scaled, iron gets a second infused pass that only
 * places nearby, and diamond and gold feed energetic ore. In the Nether only ancient debris hosts
 * emblazoned ore. Overworld passes check a feature flag, and every placement checks a per-block
 * content switch.
 */
package dev.ixravo;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/** Replaces or decorates ordinary ores (and ancient debris in the Nether) with companion ores. */
record CompanionOreFeature(boolean nether) implements Feature {
    /**
     * Unit codecs have no fields, so the nether flag is fixed by which codec decodes the feature,
     * not by any encoded value.
     */
    static final MapCodec<CompanionOreFeature> CODEC = MapCodec.unit(new CompanionOreFeature(false));
    static final MapCodec<CompanionOreFeature> NETHER_CODEC = MapCodec.unit(new CompanionOreFeature(true));
    /**
     * Six directions are cached here and indexed by the random start offset in placeNear.
     */
    private static final Direction[] DIRECTIONS = Direction.values();
    /**
     * Each chance is read once at class load, with the default and the 0 and 1 arguments shown. A
     * replace chance and its nearby chance share one roll per host; with the energetic defaults of
     * 0.0425 and 0.595, about 64 percent of diamond hosts attempt a placement.
     */
    private static final float INFUSED_REPLACE = (float) GameplayConfig.decimal("ore.infused_replace_chance", 0.05, 0, 1);
    private static final float INFUSED_NEARBY = (float) GameplayConfig.decimal("ore.infused_nearby_chance", 0.80, 0, 1);
    /**
     * Sets the target number of infused attempts per coal ore, applied through crystalRate in
     * place.
     */
    private static final float INFUSED_BUDGET = (float) GameplayConfig.decimal("ore.infused_host_budget", 0.25, 0, 1);
    private static final float INFUSED_NEAR_IRON_BONUS = (float) GameplayConfig.decimal("ore.infused_bonus_near_iron_chance", 0.05, 0, 1);
    private static final float ENERGETIC_REPLACE = (float) GameplayConfig.decimal("ore.energetic_diamond_replace_chance", 0.0425, 0, 1);
    private static final float ENERGETIC_NEARBY = (float) GameplayConfig.decimal("ore.energetic_diamond_nearby_chance", 0.595, 0, 1);
    private static final float ENERGETIC_GOLD = (float) GameplayConfig.decimal("ore.energetic_gold_nearby_chance", 0.085, 0, 1);
    private static final float EMBLAZONED_REPLACE = (float) GameplayConfig.decimal("ore.emblazoned_replace_chance", 0.03, 0, 1);
    private static final float EMBLAZONED_NEARBY = (float) GameplayConfig.decimal("ore.emblazoned_nearby_chance", 0.55, 0, 1);

    /**
     * Returns the codec that matches this variant, so a nether feature encodes and decodes back to
     * a nether feature.
     */
    @Override public MapCodec<CompanionOreFeature> codec() { return nether ? NETHER_CODEC : CODEC; }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        ChunkAccess chunk = level.getChunk(origin);
        if (nether) {
            List<BlockPos> debris = new ArrayList<>();
            // Positions are stored past the callback, so each is copied with immutable().
            chunk.findBlocks(state -> state.is(Blocks.ANCIENT_DEBRIS), (pos, state) -> debris.add(pos.immutable()));
            // The same block is passed as both the stone and the deepslate variant, so placeNear's
            // deepslate test changes nothing here. This path checks no feature flag.
            return placeNear(level, chunk.getPos(), random, debris, ModBlocks.EMBLAZONED_ORE, ModBlocks.EMBLAZONED_ORE, EMBLAZONED_REPLACE, EMBLAZONED_NEARBY);
        }
        List<BlockPos> crystalHosts = new ArrayList<>(), iron = new ArrayList<>(), copper = new ArrayList<>(), diamonds = new ArrayList<>(), gold = new ArrayList<>();
        // One scan fills five lists. The nested ternary sends anything that is not coal, iron,
        // copper or diamond to gold, which works because the predicate admits only those five ore
        // kinds.
        chunk.findBlocks(state -> isCoal(state) || isIron(state) || isCopper(state) || isDiamond(state) || isGold(state),
                (pos, state) -> (isCoal(state) ? crystalHosts : isIron(state) ? iron : isCopper(state) ? copper
                        : isDiamond(state) ? diamonds : gold).add(pos.immutable()));
        // The coal count is taken before iron and copper are appended, because the budget depends
        // on coal alone.
        int coalCount = crystalHosts.size();
        crystalHosts.addAll(iron); crystalHosts.addAll(copper);
        // Expected attempts equal hosts × rate × (replace + nearby), which is 0.25 × max(1, coal)
        // × 0.85 with defaults, whatever the host count. For example, 30 coal, 10 iron and 20
        // copper give 60 hosts and a rate of 0.25 × 30 / 60 = 0.125, so replace is 0.00625 and
        // nearby is 0.1. With no hosts the rate is 0 and the loop is empty.
        float crystalRate = crystalHosts.isEmpty() ? 0 : INFUSED_BUDGET * Math.max(1, coalCount) / crystalHosts.size();
        // && short-circuits, so with the flag off placeNear is not called and uses no random
        // values.
        boolean placedCrystal = GameplayConfig.feature("infused_ore_generation") && placeNear(level, chunk.getPos(), random, crystalHosts, ModBlocks.INFUSED_ORE, ModBlocks.DEEPSLATE_INFUSED_ORE, INFUSED_REPLACE * crystalRate, INFUSED_NEARBY * crystalRate);
        // Iron positions get a second, nearby-only roll here. The list was built before the first
        // pass, so a host already turned into infused ore still seeds a neighbour.
        boolean placedIronBonus = GameplayConfig.feature("infused_ore_generation") && placeNear(level, chunk.getPos(), random, iron, ModBlocks.INFUSED_ORE, ModBlocks.DEEPSLATE_INFUSED_ORE, 0, INFUSED_NEAR_IRON_BONUS);
        boolean placedDiamond = GameplayConfig.feature("energetic_ore_generation") && placeNear(level, chunk.getPos(), random, diamonds, ModBlocks.ENERGETIC_ORE, ModBlocks.DEEPSLATE_ENERGETIC_ORE, ENERGETIC_REPLACE, ENERGETIC_NEARBY);
        // Gold hosts are never replaced, only decorated, because their replace chance is 0.
        boolean placedGold = GameplayConfig.feature("energetic_ore_generation") && placeNear(level, chunk.getPos(), random, gold, ModBlocks.ENERGETIC_ORE, ModBlocks.DEEPSLATE_ENERGETIC_ORE, 0, ENERGETIC_GOLD);
        // All four passes have already run by this point. The result is true if any of them set a
        // block.
        return placedCrystal || placedIronBonus || placedDiamond || placedGold;
    }

    /**
     * Rolls once per host, in list order. A roll below replaceChance overwrites the host, a roll
     * below replaceChance + nearbyChance tries the neighbours, and any other roll does nothing. If
     * the sum reaches 1, every host gets an attempt. Returns true if at least one block was set.
     */
    private boolean placeNear(WorldGenLevel level, ChunkPos chunk, RandomSource random,
                              List<BlockPos> hostOres, Block stoneOre, Block deepslateOre,
                              float replaceChance, float nearbyChance) {
        boolean changed = false;
        // A roll below replaceChance turns the host itself into the companion ore.
        for (BlockPos host : hostOres) {
            float roll = random.nextFloat();
            if (roll < replaceChance) {
                BlockState hostState = level.getBlockState(host);
                // The host's vanilla ore block decides the variant; a host that matches none of
                // these gets the stone companion.
                boolean deepslate = hostState.is(Blocks.DEEPSLATE_COAL_ORE)
                        || hostState.is(Blocks.DEEPSLATE_DIAMOND_ORE) || hostState.is(Blocks.DEEPSLATE_IRON_ORE)
                        || hostState.is(Blocks.DEEPSLATE_COPPER_ORE);
                Block ore = deepslate ? deepslateOre : stoneOre;
                // A disabled companion skips this host entirely, and no neighbour attempt is made
                // in its place.
                if (!GameplayConfig.content(ore.defaultBlockState())) continue;
                setBlock(level, host, ore.defaultBlockState());
                changed = true;
                continue;
            }
            // Otherwise a roll within nearbyChance places the ore in the first replaceable neighbour,
            // starting from a random direction and staying inside this chunk.
            if (roll < replaceChance + nearbyChance) {
                // The start offset is 0 to 5 and wraps by modulo; offset 4 checks indices 4, 5, 0,
                // 1, 2, 3, so each direction is tried at most once.
                int offset = random.nextInt(DIRECTIONS.length);
                for (int i = 0; i < DIRECTIONS.length; ++i) {
                    BlockPos neighbor = host.relative(DIRECTIONS[(offset + i) % DIRECTIONS.length]);
                    // Neighbours outside this chunk's columns or the level's build height are
                    // skipped.
                    if (!chunk.contains(neighbor) || !level.isInsideBuildHeight(neighbor)) continue;
                    BlockState state = level.getBlockState(neighbor);
                    // In the overworld the tag decides both whether a neighbour is replaceable and
                    // which variant goes there. In the Nether the neighbour must be netherrack,
                    // blackstone or basalt instead.
                    boolean deepslate = state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES);
                    if (nether ? state.is(Blocks.NETHERRACK) || state.is(Blocks.BLACKSTONE) || state.is(Blocks.BASALT)
                               : deepslate || state.is(BlockTags.STONE_ORE_REPLACEABLES)) {
                        Block ore = deepslate ? deepslateOre : stoneOre;
                        // If this variant is disabled, the loop moves to the next direction, where
                        // the other variant may still be placed.
                        if (!GameplayConfig.content(ore.defaultBlockState())) continue;
                        setBlock(level, neighbor, ore.defaultBlockState());
                        changed = true;
                        // Stops after the first placement, so each host adds at most one block.
                        break;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Each matcher accepts the stone and deepslate forms of one vanilla ore.
     */
    private static boolean isCoal(BlockState state) { return state.is(Blocks.COAL_ORE) || state.is(Blocks.DEEPSLATE_COAL_ORE); }
    private static boolean isIron(BlockState state) { return state.is(Blocks.IRON_ORE) || state.is(Blocks.DEEPSLATE_IRON_ORE); }
    private static boolean isCopper(BlockState state) { return state.is(Blocks.COPPER_ORE) || state.is(Blocks.DEEPSLATE_COPPER_ORE); }
    private static boolean isGold(BlockState state) { return state.is(Blocks.GOLD_ORE) || state.is(Blocks.DEEPSLATE_GOLD_ORE); }
    private static boolean isDiamond(BlockState state) { return state.is(Blocks.DIAMOND_ORE) || state.is(Blocks.DEEPSLATE_DIAMOND_ORE); }
}
