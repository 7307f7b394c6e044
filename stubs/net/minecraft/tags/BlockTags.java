// Stand-in for Minecraft's BlockTags: tag keys under the minecraft namespace.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Declares only a subset of the game's block tags, each under the minecraft namespace.
 */
public final class BlockTags {
    public static final TagKey<Block> BEDS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("beds"));
    public static final TagKey<Block> COPPER_ORES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("copper_ores"));
    public static final TagKey<Block> CROPS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("crops"));
    public static final TagKey<Block> DIRT = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("dirt"));
    public static final TagKey<Block> DEEPSLATE_ORE_REPLACEABLES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("deepslate_ore_replaceables"));
    public static final TagKey<Block> FLOWERS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("flowers"));
    public static final TagKey<Block> GOLD_ORES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("gold_ores"));
    public static final TagKey<Block> GROWS_CROPS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("grows_crops"));
    public static final TagKey<Block> INCORRECT_FOR_DIAMOND_TOOL = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_diamond_tool"));
    public static final TagKey<Block> INCORRECT_FOR_STONE_TOOL = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_stone_tool"));
    public static final TagKey<Block> INCORRECT_FOR_WOODEN_TOOL = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_wooden_tool"));
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_iron_tool"));
    public static final TagKey<Block> IRON_ORES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("iron_ores"));
    public static final TagKey<Block> LEAVES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("leaves"));
    public static final TagKey<Block> LOGS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("logs"));
    public static final TagKey<Block> ORES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("ores"));
    public static final TagKey<Block> PLANKS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("planks"));
    public static final TagKey<Block> REPLACEABLE = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("replaceable"));
    public static final TagKey<Block> SAND = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("sand"));
    public static final TagKey<Block> SAPLINGS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("saplings"));
    public static final TagKey<Block> SMALL_FLOWERS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("small_flowers"));
    public static final TagKey<Block> STONE_ORE_REPLACEABLES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("stone_ore_replaceables"));
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/pickaxe"));
    public static final TagKey<Block> MINEABLE_WITH_AXE = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/axe"));
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/shovel"));
    public static final TagKey<Block> MINEABLE_WITH_HOE = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/hoe"));

    private BlockTags() {}
}
