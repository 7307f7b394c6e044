// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under minecraft ids, with the host's tags the mod reads.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, air());
    public static final Block CAVE_AIR = register("cave_air", Block::new, air());
    public static final Block STRUCTURE_VOID = register("structure_void", Block::new, air());
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F));
    public static final Block DIRT_PATH = register("dirt_path", Block::new, Properties.of().strength(0.65F));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, stone(2.0F, 6.0F));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, stone(2.0F, 6.0F));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block GRAVEL = register("gravel", FallingBlock::new, Properties.of().strength(0.6F));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, wood(2.0F, 3.0F));
    /**
     * A plain block without the axis property, unlike Minecraft's rotated-pillar log; the stripped
     * log below is the same.
     */
    public static final Block OAK_LOG = register("oak_log", Block::new, wood(2.0F, 2.0F));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", Block::new, wood(2.0F, 2.0F));
    public static final Block GLASS = register("glass", Block::new, Properties.of().strength(0.3F).noOcclusion());
    public static final Block BOOKSHELF = register("bookshelf", Block::new, wood(1.5F, 1.5F));
    public static final Block CRAFTING_TABLE = register("crafting_table", CraftingTableBlock::new, wood(2.5F, 2.5F));
    public static final Block OBSIDIAN = register("obsidian", Block::new, stone(50.0F, 1200.0F));
    public static final Block END_STONE = register("end_stone", Block::new, stone(3.0F, 9.0F));
    public static final Block NETHERRACK = register("netherrack", Block::new, stone(0.4F, 0.4F));
    public static final Block SOUL_SAND = register("soul_sand", Block::new, Properties.of().strength(0.5F));
    public static final Block SOUL_SOIL = register("soul_soil", Block::new, Properties.of().strength(0.5F));
    /**
     * Basalt and polished basalt here lack the axis property that Minecraft's pillar blocks carry.
     */
    public static final Block BASALT = register("basalt", Block::new, stone(1.25F, 4.2F));
    public static final Block POLISHED_BASALT = register("polished_basalt", Block::new, stone(1.25F, 4.2F));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", Block::new, stone(1.25F, 4.2F));
    public static final Block NETHER_BRICKS = register("nether_bricks", Block::new, stone(2.0F, 6.0F));
    public static final Block RED_NETHER_BRICKS = register("red_nether_bricks", Block::new, stone(2.0F, 6.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs",
            p -> new StairBlock(STONE_BRICKS.defaultBlockState(), p), Properties.ofFullCopy(STONE_BRICKS));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", Block::new, stone(3.5F, 6.0F));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", Block::new, stone(3.5F, 6.0F));
    public static final Block BLACKSTONE = register("blackstone", Block::new, stone(1.5F, 6.0F));
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone", Block::new, stone(1.5F, 6.0F));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", Block::new, stone(2.0F, 6.0F));
    public static final Block CHISELED_POLISHED_BLACKSTONE = register("chiseled_polished_blackstone", Block::new, stone(1.5F, 6.0F));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = register("cracked_polished_blackstone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block POLISHED_BLACKSTONE_BRICK_STAIRS = register("polished_blackstone_brick_stairs",
            p -> new StairBlock(POLISHED_BLACKSTONE_BRICKS.defaultBlockState(), p), Properties.ofFullCopy(POLISHED_BLACKSTONE_BRICKS));
    /**
     * Only the slab type property; Minecraft's slab also has WATERLOGGED.
     */
    public static final Block POLISHED_BLACKSTONE_BRICK_SLAB = register("polished_blackstone_brick_slab",
            p -> new Block(p) {
                {
                    registerDefaultState(defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM));
                }

                @Override
                protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                    builder.add(BlockStateProperties.SLAB_TYPE);
                }
            }, Properties.ofFullCopy(POLISHED_BLACKSTONE_BRICKS));
    public static final Block POLISHED_BLACKSTONE_BRICK_WALL = register("polished_blackstone_brick_wall", WallBlock::new,
            Properties.ofFullCopy(POLISHED_BLACKSTONE_BRICKS));
    /**
     * A plain block holding POWERED; Minecraft's pressure plate senses entities and sends a
     * signal.
     */
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate",
            p -> withProperties(p, BlockStateProperties.POWERED), stone(0.5F, 0.5F).noCollision());
    public static final Block REDSTONE_BLOCK = register("redstone_block", p -> new Block(p) {
        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    }, metal(5.0F, 6.0F));
    public static final Block IRON_BLOCK = register("iron_block", Block::new, metal(5.0F, 6.0F));
    public static final Block GOLD_BLOCK = register("gold_block", Block::new, metal(3.0F, 6.0F));
    public static final Block DIAMOND_BLOCK = register("diamond_block", Block::new, metal(5.0F, 6.0F));
    public static final Block NETHERITE_BLOCK = register("netherite_block", Block::new, metal(50.0F, 1200.0F));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", Block::new, metal(30.0F, 1200.0F));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", Block::new, Properties.of().strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops());
    /**
     * Only an unaffected block and its waxed copy are registered; Minecraft also has exposed,
     * weathered and oxidized copper.
     */
    public static final CopperBlocks COPPER_BLOCK = copper("copper_block", metal(3.0F, 6.0F));
    public static final CopperBlocks CUT_COPPER = copper("cut_copper", metal(3.0F, 6.0F));
    public static final Block IRON_BARS = register("iron_bars", IronBarsBlock::new, metal(5.0F, 6.0F).noOcclusion());
    /**
     * A plain block; Minecraft's chain has AXIS and WATERLOGGED.
     */
    public static final Block IRON_CHAIN = register("iron_chain", Block::new, metal(5.0F, 6.0F).noOcclusion());
    public static final Block IRON_DOOR = register("iron_door", DoorBlock::new, metal(5.0F, 5.0F).noOcclusion().pushReaction(PushReaction.POPPED));
    public static final Block COAL_ORE = ore("coal_ore", 0, 2, 3.0F);
    public static final Block DEEPSLATE_COAL_ORE = ore("deepslate_coal_ore", 0, 2, 4.5F);
    public static final Block IRON_ORE = ore("iron_ore", 0, 0, 3.0F);
    public static final Block DEEPSLATE_IRON_ORE = ore("deepslate_iron_ore", 0, 0, 4.5F);
    public static final Block COPPER_ORE = ore("copper_ore", 0, 0, 3.0F);
    public static final Block DEEPSLATE_COPPER_ORE = ore("deepslate_copper_ore", 0, 0, 4.5F);
    public static final Block GOLD_ORE = ore("gold_ore", 0, 0, 3.0F);
    public static final Block DEEPSLATE_GOLD_ORE = ore("deepslate_gold_ore", 0, 0, 4.5F);
    public static final Block DIAMOND_ORE = ore("diamond_ore", 3, 7, 3.0F);
    public static final Block DEEPSLATE_DIAMOND_ORE = ore("deepslate_diamond_ore", 3, 7, 4.5F);
    public static final Block EMERALD_ORE = ore("emerald_ore", 3, 7, 3.0F);
    public static final Block DEEPSLATE_EMERALD_ORE = ore("deepslate_emerald_ore", 3, 7, 4.5F);
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), liquid());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), liquid().lightLevel(state -> 15));
    public static final Block TORCH = register("torch", p -> new TorchBlock(ParticleTypes.FLAME, p),
            plant().lightLevel(state -> 14));
    public static final Block WALL_TORCH = register("wall_torch", p -> new WallTorchBlock(ParticleTypes.FLAME, p),
            plant().lightLevel(state -> 14).overrideLootTable(TORCH.getLootTable()));
    public static final Block LANTERN = register("lantern", LanternBlock::new, metal(3.5F, 3.5F).noOcclusion().lightLevel(state -> 15));
    public static final Block SOUL_LANTERN = register("soul_lantern", LanternBlock::new, metal(3.5F, 3.5F).noOcclusion().lightLevel(state -> 10));
    public static final Block SHROOMLIGHT = register("shroomlight", Block::new, Properties.of().strength(1.0F).lightLevel(state -> 15));
    public static final Block SEA_LANTERN = register("sea_lantern", Block::new, Properties.of().strength(0.3F).lightLevel(state -> 15));
    public static final Block BEACON = register("beacon", Block::new, Properties.of().strength(3.0F).noOcclusion().lightLevel(state -> 15));
    public static final Block FIRE = register("fire", FireBlock::new, fire().lightLevel(state -> 15));
    public static final Block SOUL_FIRE = register("soul_fire", BaseFireBlock::new, fire().lightLevel(state -> 10));
    public static final Block FURNACE = register("furnace", FurnaceBlock::new,
            stone(3.5F, 3.5F).lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 13 : 0));
    public static final Block CHEST = register("chest", ChestBlock::new, wood(2.5F, 2.5F));
    public static final Block BARREL = register("barrel", BarrelBlock::new, wood(2.5F, 2.5F));
    /**
     * A plain block with no states; Minecraft's crafter has ORIENTATION, TRIGGERED and CRAFTING.
     */
    public static final Block CRAFTER = register("crafter", Block::new, stone(1.5F, 3.5F));
    /**
     * Gives no ticker of its own, unlike Minecraft's spawner block, which ticks its spawner.
     */
    public static final Block SPAWNER = register("spawner", p -> new BaseEntityBlock(p) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new SpawnerBlockEntity(pos, state);
        }
    }, stone(5.0F, 5.0F).noOcclusion());
    public static final Block TRIPWIRE_HOOK = register("tripwire_hook", p -> withProperties(p, BlockStateProperties.HORIZONTAL_FACING,
            BlockStateProperties.POWERED, BlockStateProperties.ATTACHED), plant());
    /**
     * No DISARMED property, which Minecraft's tripwire also has.
     */
    public static final Block TRIPWIRE = register("tripwire", p -> withProperties(p, BlockStateProperties.POWERED,
            BlockStateProperties.ATTACHED, BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH,
            BlockStateProperties.WEST), plant());
    public static final Block SHORT_GRASS = register("short_grass", Block::new, plant().replaceable());
    public static final Block FERN = register("fern", Block::new, plant().replaceable());
    public static final Block DEAD_BUSH = register("dead_bush", Block::new, plant().replaceable());
    public static final Block TALL_GRASS = register("tall_grass", DoublePlantBlock::new, plant().replaceable());
    public static final Block LARGE_FERN = register("large_fern", DoublePlantBlock::new, plant().replaceable());
    public static final Block POPPY = register("poppy", p -> new FlowerBlock(MobEffects.REGENERATION, 5.0F, p), plant());
    public static final Block OXEYE_DAISY = register("oxeye_daisy", p -> new FlowerBlock(MobEffects.REGENERATION, 8.0F, p), plant());
    public static final Block FARMLAND = register("farmland", p -> new FarmlandBlock(DIRT, p), Properties.of().strength(0.6F).randomTicks());
    public static final Block WHEAT = crop("wheat", () -> Items.WHEAT_SEEDS);
    public static final Block CARROTS = crop("carrots", () -> Items.CARROT);
    public static final Block POTATOES = crop("potatoes", () -> Items.POTATO);
    public static final Block BEETROOTS = crop("beetroots", () -> Items.BEETROOT_SEEDS);
    public static final Block TORCHFLOWER_CROP = crop("torchflower_crop", () -> Items.TORCHFLOWER_SEEDS);
    public static final Block NETHER_WART = register("nether_wart", p -> withProperties(p, BlockStateProperties.AGE_3), plant().randomTicks());
    public static final Block COCOA = register("cocoa", p -> withProperties(p, BlockStateProperties.HORIZONTAL_FACING,
            BlockStateProperties.AGE_2), Properties.of().strength(0.2F, 3.0F).noOcclusion().randomTicks());
    public static final Block SUGAR_CANE = register("sugar_cane", p -> withProperties(p, BlockStateProperties.AGE_15), plant().randomTicks());
    public static final Block CACTUS = register("cactus", p -> withProperties(p, BlockStateProperties.AGE_15),
            Properties.of().strength(0.4F).randomTicks());
    /**
     * Only the age property; Minecraft's bamboo also has LEAVES and STAGE.
     */
    public static final Block BAMBOO = register("bamboo", p -> withProperties(p, BlockStateProperties.AGE_1),
            Properties.of().strength(1.0F).noOcclusion().randomTicks());
    public static final Block CAVE_VINES = register("cave_vines", p -> withProperties(p, BlockStateProperties.AGE_25,
            BlockStateProperties.BERRIES), plant().randomTicks().lightLevel(state -> state.getValue(BlockStateProperties.BERRIES) ? 14 : 0));
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", p -> withProperties(p, BlockStateProperties.BERRIES),
            plant().lightLevel(state -> state.getValue(BlockStateProperties.BERRIES) ? 14 : 0));
    public static final Block MELON = register("melon", Block::new, wood(1.0F, 1.0F));
    public static final Block PUMPKIN = register("pumpkin", Block::new, wood(1.0F, 1.0F));
    public static final Block ATTACHED_MELON_STEM = register("attached_melon_stem", AttachedStemBlock::new, plant());
    public static final Block ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", AttachedStemBlock::new, plant());
    public static final ColoredBlocks<Block> CARPET = new ColoredBlocks<>(color -> register(color.getSerializedName() + "_carpet",
            CarpetBlock::new, Properties.of().strength(0.1F).sound(SoundType.WOOD)));
    public static final ColoredBlocks<Block> BED = new ColoredBlocks<>(color -> register(color.getSerializedName() + "_bed",
            p -> new BedBlock(color, p), Properties.of().strength(0.2F).sound(SoundType.WOOD).noOcclusion()));

    static {
        // The host's own block tags that the mod reads, for the blocks above (what the host's data binds).
        tag(BlockTags.MINEABLE_WITH_PICKAXE, COBBLESTONE, MOSSY_COBBLESTONE, OBSIDIAN, END_STONE, NETHERRACK, BASALT, POLISHED_BASALT,
                SMOOTH_BASALT, NETHER_BRICKS, RED_NETHER_BRICKS, STONE_BRICKS, MOSSY_STONE_BRICKS, CRACKED_STONE_BRICKS,
                CHISELED_STONE_BRICKS, STONE_BRICK_STAIRS, DEEPSLATE_BRICKS, POLISHED_DEEPSLATE, BLACKSTONE, GILDED_BLACKSTONE,
                POLISHED_BLACKSTONE, CHISELED_POLISHED_BLACKSTONE, POLISHED_BLACKSTONE_BRICKS, CRACKED_POLISHED_BLACKSTONE_BRICKS,
                POLISHED_BLACKSTONE_BRICK_STAIRS, POLISHED_BLACKSTONE_BRICK_SLAB, POLISHED_BLACKSTONE_BRICK_WALL, STONE_PRESSURE_PLATE,
                IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, NETHERITE_BLOCK, ANCIENT_DEBRIS, AMETHYST_BLOCK, COPPER_BLOCK.unaffected(),
                COPPER_BLOCK.waxed().unaffected(), CUT_COPPER.unaffected(), CUT_COPPER.waxed().unaffected(), IRON_BARS, IRON_CHAIN,
                IRON_DOOR, COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE, GOLD_ORE,
                DEEPSLATE_GOLD_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE, LANTERN, SOUL_LANTERN,
                FURNACE, CRAFTER, SPAWNER);
        tag(BlockTags.MINEABLE_WITH_AXE, OAK_PLANKS, OAK_LOG, STRIPPED_OAK_LOG, BOOKSHELF, CRAFTING_TABLE, CHEST, BARREL, COCOA,
                BAMBOO, MELON, PUMPKIN, ATTACHED_MELON_STEM, ATTACHED_PUMPKIN_STEM);
        tag(BlockTags.MINEABLE_WITH_SHOVEL, DIRT, DIRT_PATH, FARMLAND, GRAVEL, SOUL_SAND, SOUL_SOIL);
        tag(BlockTags.MINEABLE_WITH_HOE, SHROOMLIGHT);
        // What a tier's tools may not drop: blocks needing a diamond, an iron or a stone tool.
        tag(BlockTags.INCORRECT_FOR_IRON_TOOL, OBSIDIAN, NETHERITE_BLOCK, ANCIENT_DEBRIS);
        tag(BlockTags.INCORRECT_FOR_STONE_TOOL, OBSIDIAN, NETHERITE_BLOCK, ANCIENT_DEBRIS, GOLD_ORE, DEEPSLATE_GOLD_ORE, DIAMOND_ORE,
                DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE, GOLD_BLOCK, DIAMOND_BLOCK);
        tag(BlockTags.INCORRECT_FOR_WOODEN_TOOL, OBSIDIAN, NETHERITE_BLOCK, ANCIENT_DEBRIS, GOLD_ORE, DEEPSLATE_GOLD_ORE, DIAMOND_ORE,
                DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE, GOLD_BLOCK, DIAMOND_BLOCK, IRON_ORE, DEEPSLATE_IRON_ORE,
                COPPER_ORE, DEEPSLATE_COPPER_ORE, IRON_BLOCK, COPPER_BLOCK.unaffected(), COPPER_BLOCK.waxed().unaffected(),
                CUT_COPPER.unaffected(), CUT_COPPER.waxed().unaffected());
        tag(BlockTags.DIRT, DIRT);
        tag(BlockTags.LOGS, OAK_LOG, STRIPPED_OAK_LOG);
        tag(BlockTags.PLANKS, OAK_PLANKS);
        tag(BlockTags.ORES, COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE, GOLD_ORE,
                DEEPSLATE_GOLD_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE);
        tag(BlockTags.COPPER_ORES, COPPER_ORE, DEEPSLATE_COPPER_ORE);
        tag(BlockTags.IRON_ORES, IRON_ORE, DEEPSLATE_IRON_ORE);
        tag(BlockTags.GOLD_ORES, GOLD_ORE, DEEPSLATE_GOLD_ORE);
        tag(BlockTags.CROPS, WHEAT, CARROTS, POTATOES, BEETROOTS, TORCHFLOWER_CROP);
        tag(BlockTags.GROWS_CROPS, FARMLAND);
        tag(BlockTags.SMALL_FLOWERS, POPPY, OXEYE_DAISY);
        tag(BlockTags.FLOWERS, POPPY, OXEYE_DAISY);
        tag(BlockTags.REPLACEABLE, AIR, CAVE_AIR, STRUCTURE_VOID, WATER, LAVA, SHORT_GRASS, FERN, DEAD_BUSH, TALL_GRASS, LARGE_FERN,
                FIRE, SOUL_FIRE);
        for (DyeColor color : DyeColor.values()) tag(BlockTags.BEDS, BED.pick(color));
    }

    private Blocks() {
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        ((MappedRegistry<Block>) BuiltInRegistries.BLOCK).bindTag(tag, List.of(blocks));
    }

    private static <T extends Block> T register(String name, Function<Properties, T> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    private static Block withProperties(Properties properties, Property<?>... added) {
        return new Block(properties) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                builder.add(added);
            }
        };
    }

    private static Block ore(String name, int minXp, int maxXp, float strength) {
        return register(name, p -> new DropExperienceBlock(UniformInt.of(minXp, maxXp), p), stone(strength, 3.0F));
    }

    private static Block crop(String name, Supplier<ItemLike> seed) {
        return register(name, p -> new CropBlock(p) {
            @Override
            protected ItemLike getBaseSeedId() {
                return seed.get();
            }
        }, plant().randomTicks());
    }

    private static CopperBlocks copper(String name, Properties properties) {
        Block plain = register(name, Block::new, properties);
        Block waxed = register("waxed_" + name, Block::new, Properties.ofFullCopy(plain));
        return new CopperBlocks(plain, new CopperBlocks(waxed, null));
    }

    private static Properties air() {
        return Properties.of().noCollision().replaceable().noLootTable();
    }

    private static Properties stone(float destroyTime, float resistance) {
        return Properties.of().strength(destroyTime, resistance).requiresCorrectToolForDrops();
    }

    private static Properties metal(float destroyTime, float resistance) {
        return stone(destroyTime, resistance).sound(SoundType.METAL);
    }

    private static Properties wood(float destroyTime, float resistance) {
        return Properties.of().strength(destroyTime, resistance).sound(SoundType.WOOD);
    }

    private static Properties plant() {
        return Properties.of().noCollision().strength(0.0F).pushReaction(PushReaction.POPPED);
    }

    private static Properties fire() {
        return Properties.of().noCollision().replaceable().strength(0.0F).noLootTable().pushReaction(PushReaction.POPPED);
    }

    private static Properties liquid() {
        return Properties.of().noCollision().replaceable().strength(100.0F).noLootTable().pushReaction(PushReaction.POPPED);
    }
}
