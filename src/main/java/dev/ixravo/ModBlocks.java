/*
 * Registers the mod's blocks, block-entity types, particle types and block items in the game's
 * built-in registries, all from static field initializers. Each block starts from a full copy of a
 * vanilla base block's properties and gets its registry key. A factory lambda then adjusts those
 * properties and builds the block. registerWithItem, tank and storageChest also register an item
 * under the same id, while register adds only the block. Java runs static initializers top to
 * bottom, so a field read by a later initializer must be declared above it, including block-entity
 * types that list their blocks. Calling initialize loads the class and runs every registration.
 */
package dev.ixravo;

import dev.ixravo.autocrafting.AutocrafterBlock;
import dev.ixravo.autocrafting.AutocrafterBlockEntity;
import dev.ixravo.block.AdaptiveSpawnerBlock;
import dev.ixravo.block.AdaptiveSpawnerBlockEntity;
import dev.ixravo.block.AtomicReconstructorBlock;
import dev.ixravo.block.AtomicReconstructorBlockEntity;
import dev.ixravo.block.BookShopBlockEntity;
import dev.ixravo.block.ChunkLoaderBlock;
import dev.ixravo.block.ChunkLoaderBlockEntity;
import dev.ixravo.block.DeepStorageBlock;
import dev.ixravo.block.DeepStorageBlockEntity;
import dev.ixravo.block.EchoCairnBlock;
import dev.ixravo.block.EchoCairnBlockEntity;
import dev.ixravo.block.EnchantedBookShopBlock;
import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.block.GrindingMachineBlock;
import dev.ixravo.block.GrindingMachineBlockEntity;
import dev.ixravo.block.GroundForageBlock;
import dev.ixravo.block.InfusedCarrotsBlock;
import dev.ixravo.block.InfusedFurnaceBlock;
import dev.ixravo.block.InfusedFurnaceBlockEntity;
import dev.ixravo.block.ItemCollectorBlock;
import dev.ixravo.block.ItemCollectorBlockEntity;
import dev.ixravo.block.ItemPipeBlock;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.block.LifeDrainBeaconBlock;
import dev.ixravo.block.LifeDrainBeaconBlockEntity;
import dev.ixravo.block.NexusPortalOrbBlock;
import dev.ixravo.block.NexusPortalOrbBlockEntity;
import dev.ixravo.block.PhaseTransformerBlock;
import dev.ixravo.block.PhaseTransformerBlockEntity;
import dev.ixravo.block.PlanetForgeBlock;
import dev.ixravo.block.PlanetForgeBlockEntity;
import dev.ixravo.block.PocketPlanetExitOrbBlock;
import dev.ixravo.block.PocketPlanetOrbBlock;
import dev.ixravo.block.PocketPlanetOrbBlockEntity;
import dev.ixravo.block.PortalOrbBlock;
import dev.ixravo.block.PortalOrbBlockEntity;
import dev.ixravo.block.PumpBlock;
import dev.ixravo.block.PumpBlockEntity;
import dev.ixravo.block.QuarryBlock;
import dev.ixravo.block.QuarryBlockEntity;
import dev.ixravo.block.StorageChestBlock;
import dev.ixravo.block.StorageChestBlockEntity;
import dev.ixravo.block.StorageChestBlockEntity.Tier;
import dev.ixravo.block.TankBlock;
import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.block.TetherbloomBlock;
import dev.ixravo.block.VisorLightBlock;
import dev.ixravo.block.WardingRuneBlock;
import dev.ixravo.block.WaxRuneBlock;
import dev.ixravo.block.WitherproofBlock;
import dev.ixravo.block.XpBankBlock;
import dev.ixravo.block.XpBankBlockEntity;
import dev.ixravo.item.PebbleItem;
import dev.ixravo.item.TankItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

public final class ModBlocks {
    /**
     * Private so the class is only used through its static members.
     */
    private ModBlocks() {
    }

    /**
     * Read once when the class loads, passing the key with 14, 1 and 15 to GameplayConfig. It is
     * declared above both throwable torch blocks because their light functions read it. Minecraft
     * light levels run from 0 to 15.
     */
    private static final int THROWABLE_TORCH_LIGHT_LEVEL = GameplayConfig.integer("throwable_torch.light_level", 14, 1, 15);
    /**
     * Read the same way and used as the only light level of VISOR_LIGHT, which is declared further
     * down.
     */
    private static final int VISOR_LIGHT_LEVEL = GameplayConfig.integer("visor.mining_torch_light_level", 14, 1, 15);

    // --- Early-game foraged materials ---
    public static final Block STONE_PEBBLE = registerWithItem("stone_pebble", Blocks.GRAVEL,
            p -> new GroundForageBlock(p.noCollision().noOcclusion().strength(0.1F).sound(SoundType.STONE), false));
    /**
     * Built with register, so no item is registered under this id here. The GroundForageBlock flag
     * is true here and false for the pebble.
     */
    public static final Block FALLEN_STICK = register("fallen_stick", Blocks.OAK_PLANKS,
            p -> new GroundForageBlock(p.noCollision().noOcclusion().strength(0.1F).sound(SoundType.WOOD), true));

    /**
     * registerWithItem caps this block's item at a stack of 1, because it checks for
     * DeepStorageBlock.
     */
    public static final Block DEEP_STORAGE =
            registerWithItem("deep_storage", Blocks.BARREL, p -> new DeepStorageBlock(p.strength(2.5F)));
    /**
     * The builder binds the block-entity type to DEEP_STORAGE only, so the block must already
     * exist when this initializer runs.
     */
    public static final BlockEntityType<DeepStorageBlockEntity> DEEP_STORAGE_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("deep_storage"),
                    FabricBlockEntityTypeBuilder.create(DeepStorageBlockEntity::new, DEEP_STORAGE).build());

    /**
     * A destroy time of -1 makes the block unbreakable by players, as with the bedrock it copies.
     * It also drops nothing and cannot be moved by pistons. No item is registered for it.
     */
    public static final Block ECHO_CAIRN =
            register("echo_cairn", Blocks.BEDROCK, p -> new EchoCairnBlock(p.noCollision().noOcclusion()
                    .strength(-1.0F, 3_600_000.0F).noLootTable().pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<EchoCairnBlockEntity> ECHO_CAIRN_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("echo_cairn"),
                    FabricBlockEntityTypeBuilder.create(EchoCairnBlockEntity::new, ECHO_CAIRN).build());

    /**
     * Has no item, no drops and no collision, glows at level 7 and cannot be pushed by pistons.
     */
    public static final Block PORTAL_ORB = register("portal_orb", Blocks.GLASS,
            properties -> new PortalOrbBlock(properties.noCollision().noOcclusion().strength(1.5F)
                    .sound(SoundType.AMETHYST).noLootTable().lightLevel(state -> 7)
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<PortalOrbBlockEntity> PORTAL_ORB_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("portal_orb"),
                    FabricBlockEntityTypeBuilder.create(PortalOrbBlockEntity::new, PORTAL_ORB).build());

    /**
     * Same settings as PORTAL_ORB except light level 10, with its own block-entity type below.
     */
    public static final Block NEXUS_PORTAL_ORB = register("nexus_portal_orb", Blocks.GLASS,
            properties -> new NexusPortalOrbBlock(properties.noCollision().noOcclusion().strength(1.5F)
                    .sound(SoundType.AMETHYST).noLootTable().lightLevel(state -> 10)
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<NexusPortalOrbBlockEntity> NEXUS_PORTAL_ORB_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("nexus_portal_orb"),
                    FabricBlockEntityTypeBuilder.create(NexusPortalOrbBlockEntity::new, NEXUS_PORTAL_ORB).build());

    /**
     * POCKET_PLANET_ORB and POCKET_PLANET_EXIT_ORB share one block-entity type, registered after
     * both of them.
     */
    public static final Block POCKET_PLANET_ORB = register("pocket_planet_orb", Blocks.GLASS,
            properties -> new PocketPlanetOrbBlock(properties.noCollision().noOcclusion().strength(1.5F)
                    .sound(SoundType.AMETHYST).noLootTable().lightLevel(state -> 7)
                    .pushReaction(PushReaction.IMMOVEABLE)));
    /**
     * Unlike the entry orb, this orb is unbreakable (destroy time -1) and glows at 10. It copies
     * the amethyst block instead of glass.
     */
    public static final Block POCKET_PLANET_EXIT_ORB = register("pocket_planet_exit_orb", Blocks.AMETHYST_BLOCK,
            properties -> new PocketPlanetExitOrbBlock(properties.noCollision().noOcclusion()
                    .strength(-1.0F, 3_600_000.0F).noLootTable().lightLevel(state -> 10)
                    .pushReaction(PushReaction.IMMOVEABLE)));
    /**
     * One type is valid on two blocks, so PocketPlanetOrbBlockEntity is created for either orb.
     */
    public static final BlockEntityType<PocketPlanetOrbBlockEntity> POCKET_PLANET_ORB_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("pocket_planet_orb"),
                    FabricBlockEntityTypeBuilder.create(PocketPlanetOrbBlockEntity::new,
                            POCKET_PLANET_ORB,
                            POCKET_PLANET_EXIT_ORB
                    ).build());

    /**
     * The integer differs per table: 4 here, 1 for infused and 3 for emblazoned. The energetic
     * table uses the constructor without it.
     */
    public static final Block ENDERIC_CRAFTING_TABLE = registerWithItem("enderic_crafting_table", Blocks.CRAFTING_TABLE,
            properties -> new EnergeticCraftingTable(properties.noOcclusion(), 4));
    public static final Block INFUSED_CRAFTING_TABLE = registerWithItem("infused_crafting_table", Blocks.CRAFTING_TABLE,
            properties -> new EnergeticCraftingTable(properties.noOcclusion(), 1));
    public static final Block EMBLAZONED_CRAFTING_TABLE = registerWithItem("emblazoned_crafting_table", Blocks.CRAFTING_TABLE,
            properties -> new EnergeticCraftingTable(properties.noOcclusion(), 3));
    /**
     * Uses the one-argument constructor, so any tier value for this table comes from
     * EnergeticCraftingTable itself.
     */
    public static final Block ENERGETIC_CRAFTING_TABLE = registerWithItem("energetic_crafting_table", Blocks.CRAFTING_TABLE,
            properties -> new EnergeticCraftingTable(properties.noOcclusion()));

    /**
     * Plain ore blocks that copy vanilla coal ores. They need the correct tool to drop anything.
     */
    public static final Block INFUSED_ORE = registerWithItem("infused_ore", Blocks.COAL_ORE,
            properties -> new Block(properties.requiresCorrectToolForDrops()));
    public static final Block DEEPSLATE_INFUSED_ORE = registerWithItem("deepslate_infused_ore", Blocks.DEEPSLATE_COAL_ORE,
            properties -> new Block(properties.requiresCorrectToolForDrops()));
    /**
     * Both energetic ores share energeticOre, so only their vanilla base blocks differ.
     */
    public static final Block DEEPSLATE_ENERGETIC_ORE = registerWithItem("deepslate_energetic_ore", Blocks.DEEPSLATE_DIAMOND_ORE,
            ModBlocks::energeticOre);
    public static final Block ENERGETIC_ORE = registerWithItem("energetic_ore", Blocks.DIAMOND_ORE,
            ModBlocks::energeticOre);

    /**
     * Must stay above XP_TORCH and XP_WALL_TORCH, which pass this particle type to their
     * constructors while being built.
     */
    public static final SimpleParticleType XP_FLAME = Registry.register(
            BuiltInRegistries.PARTICLE_TYPE, IxraVo.id("xp_flame"), FabricParticleTypes.simple()
    );

    /**
     * The key is created separately because VISOR_LIGHT is built by hand rather than through
     * register.
     */
    private static final ResourceKey<Block> VISOR_LIGHT_KEY =
            ResourceKey.create(Registries.BLOCK, IxraVo.id("visor_light"));
    /**
     * Starts from default properties instead of copying a base block. It is replaceable, has no
     * collision, drops nothing, is popped by pistons and has no item. Its light level is the
     * configured visor value.
     */
    public static final Block VISOR_LIGHT = Registry.register(BuiltInRegistries.BLOCK, VISOR_LIGHT_KEY,
            new VisorLightBlock(BlockBehaviour.Properties.of().setId(VISOR_LIGHT_KEY).replaceable().noCollision()
                    .noOcclusion().noLootTable().noTerrainParticles().pushReaction(PushReaction.POPPED)
                    .lightLevel(state -> VISOR_LIGHT_LEVEL)));

    /**
     * Takes the vanilla torch's loot table, so breaking it yields the vanilla torch's drops. Its
     * flame particle is XP_FLAME.
     */
    public static final Block XP_TORCH = register(
            "xp_torch", Blocks.TORCH,
            properties -> new TorchBlock(
                    XP_FLAME,
                    properties.overrideLootTable(Blocks.TORCH.getLootTable())
            )
    );
    /**
     * The wall variant uses the same vanilla torch loot table, so floor and wall placements drop
     * the same thing.
     */
    public static final Block XP_WALL_TORCH = register(
            "xp_wall_torch", Blocks.WALL_TORCH,
            properties -> new WallTorchBlock(
                    XP_FLAME,
                    properties.overrideLootTable(Blocks.TORCH.getLootTable())
            )
    );
    /**
     * Uses portal particles and the configured light level. Unlike its wall variant, it sets no
     * loot table override.
     */
    public static final Block THROWABLE_TORCH = register(
            "throwable_torch", Blocks.TORCH,
            properties -> new TorchBlock(ParticleTypes.PORTAL, properties.lightLevel(state -> THROWABLE_TORCH_LIGHT_LEVEL))
    );
    /**
     * Reads THROWABLE_TORCH's loot table, so it must stay below THROWABLE_TORCH. Breaking the wall
     * form then drops what the floor torch drops.
     */
    public static final Block THROWABLE_WALL_TORCH = register(
            "throwable_wall_torch", Blocks.WALL_TORCH,
            properties -> new WallTorchBlock(
                    ParticleTypes.PORTAL,
                    properties.overrideLootTable(THROWABLE_TORCH.getLootTable()).lightLevel(state -> THROWABLE_TORCH_LIGHT_LEVEL)
            )
    );

    /**
     * No item is registered, so the block only exists once placed by other code.
     */
    public static final Block INFUSED_CARROTS = register("infused_carrots", Blocks.CARROTS,
            InfusedCarrotsBlock::new);

    /**
     * The three furnaces differ only in the integer passed: 1, 2 and 4. All share the block-entity
     * type below.
     */
    public static final Block INFUSED_FURNACE = registerWithItem("infused_furnace", Blocks.FURNACE,
            properties -> new InfusedFurnaceBlock(properties.noOcclusion(), 1));
    public static final Block ENERGETIC_FURNACE = registerWithItem("energetic_furnace", Blocks.FURNACE,
            properties -> new InfusedFurnaceBlock(properties.noOcclusion(), 2));
    public static final Block EMBLAZONED_FURNACE = registerWithItem("emblazoned_furnace", Blocks.FURNACE,
            properties -> new InfusedFurnaceBlock(properties.noOcclusion(), 4));
    /**
     * One type serves all three furnace blocks, so each must be declared above this field.
     */
    public static final BlockEntityType<InfusedFurnaceBlockEntity> INFUSED_FURNACE_ENTITY =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("infused_furnace"),
                    FabricBlockEntityTypeBuilder.create(
                            InfusedFurnaceBlockEntity::new,
                            INFUSED_FURNACE,
                            ENERGETIC_FURNACE,
                            EMBLAZONED_FURNACE
                    ).build()
            );

    /**
     * The doppel variants are built with register and a trailing true flag. They have no item
     * here. The single tanks use tank(), which passes no flag.
     */
    public static final Block INFUSED_DOPPELTANK = register("infused_doppeltank", Blocks.GLASS,
            properties -> new TankBlock(properties.noOcclusion().strength(1.5F)
                    .pushReaction(PushReaction.IMMOVEABLE), Tier.INFUSED, true));
    /**
     * Each doppelchest is bound to the block-entity type of the single chest of its tier,
     * registered further down.
     */
    public static final Block INFUSED_DOPPELCHEST = register("infused_doppelchest", Blocks.CHEST,
            properties -> new StorageChestBlock(properties.noOcclusion()
                    .pushReaction(PushReaction.IMMOVEABLE), Tier.INFUSED, true));
    /**
     * tank registers the block plus a TankItem limited to one per stack.
     */
    public static final Block INFUSED_TANK = tank("infused_tank", Tier.INFUSED);
    public static final Block ENERGETIC_DOPPELTANK = register("energetic_doppeltank", Blocks.GLASS,
            properties -> new TankBlock(properties.noOcclusion().strength(1.5F)
                    .pushReaction(PushReaction.IMMOVEABLE), Tier.ENERGETIC, true));
    public static final Block ENERGETIC_DOPPELCHEST = register("energetic_doppelchest", Blocks.CHEST,
            properties -> new StorageChestBlock(properties.noOcclusion()
                    .pushReaction(PushReaction.IMMOVEABLE), Tier.ENERGETIC, true));
    public static final Block ENERGETIC_TANK =
            tank("energetic_tank", Tier.ENERGETIC);
    public static final Block EMBLAZONED_DOPPELTANK = register("emblazoned_doppeltank", Blocks.GLASS,
            properties -> new TankBlock(properties.noOcclusion().strength(1.5F)
                    .pushReaction(PushReaction.IMMOVEABLE), Tier.EMBLAZONED, true));
    public static final Block EMBLAZONED_DOPPELCHEST = register("emblazoned_doppelchest", Blocks.CHEST,
            properties -> new StorageChestBlock(properties.noOcclusion()
                    .pushReaction(PushReaction.IMMOVEABLE), Tier.EMBLAZONED, true));
    public static final Block EMBLAZONED_TANK =
            tank("emblazoned_tank", Tier.EMBLAZONED);
    public static final Block ENDERIC_TANK =
            tank("enderic_tank", Tier.ENDERIC);
    /**
     * Covers four single tanks and three doppeltanks. The enderic tier has no doppeltank, and all
     * seven blocks must already be initialized here.
     */
    public static final BlockEntityType<TankBlockEntity> TANK_ENTITY =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("tank"),
                    FabricBlockEntityTypeBuilder.create(
                            TankBlockEntity::new,
                            INFUSED_TANK,
                            ENERGETIC_TANK,
                            EMBLAZONED_TANK,
                            ENDERIC_TANK,
                            INFUSED_DOPPELTANK,
                            ENERGETIC_DOPPELTANK,
                            EMBLAZONED_DOPPELTANK
                    ).build());
    /**
     * Needs the correct tool to drop and cannot be pushed by pistons. Most machines below follow
     * this same pattern.
     */
    public static final Block PUMP = registerWithItem("pump", Blocks.IRON_BLOCK,
            properties -> new PumpBlock(properties.noOcclusion().requiresCorrectToolForDrops()
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<PumpBlockEntity> PUMP_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("pump"),
                    FabricBlockEntityTypeBuilder.create(PumpBlockEntity::new, PUMP).build());

    /**
     * Raises the hardness copied from the iron block to 4.0 and keeps the correct-tool
     * requirement. Unlike its neighbours, it sets no push reaction.
     */
    public static final Block PLANET_FORGE = registerWithItem("planet_forge", Blocks.IRON_BLOCK,
            p -> new PlanetForgeBlock(p.requiresCorrectToolForDrops().strength(4.0F)));
    public static final BlockEntityType<PlanetForgeBlockEntity> PLANET_FORGE_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("planet_forge"),
                    FabricBlockEntityTypeBuilder.create(PlanetForgeBlockEntity::new, PLANET_FORGE).build());

    public static final Block CHUNK_LOADER = registerWithItem("chunk_loader", Blocks.IRON_BLOCK,
            properties -> new ChunkLoaderBlock(properties.noOcclusion().requiresCorrectToolForDrops()
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<ChunkLoaderBlockEntity> CHUNK_LOADER_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("chunk_loader"),
                    FabricBlockEntityTypeBuilder.create(ChunkLoaderBlockEntity::new, CHUNK_LOADER).build());

    public static final Block GRINDING_MACHINE = registerWithItem("grinding_machine", Blocks.IRON_BLOCK,
            properties -> new GrindingMachineBlock(properties.noOcclusion().requiresCorrectToolForDrops()
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<GrindingMachineBlockEntity> GRINDING_MACHINE_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("grinding_machine"),
                    FabricBlockEntityTypeBuilder.create(GrindingMachineBlockEntity::new, GRINDING_MACHINE)
                            .build());

    public static final Block ATOMIC_RECONSTRUCTOR = registerWithItem("atomic_reconstructor", Blocks.IRON_BLOCK,
            properties -> new AtomicReconstructorBlock(properties.noOcclusion().requiresCorrectToolForDrops()
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<AtomicReconstructorBlockEntity> ATOMIC_RECONSTRUCTOR_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("atomic_reconstructor"),
                    FabricBlockEntityTypeBuilder.create(AtomicReconstructorBlockEntity::new, ATOMIC_RECONSTRUCTOR)
                            .build());

    /**
     * LifeDrainBeaconBlock receives the beacon's copied properties unchanged.
     */
    public static final Block LIFE_DRAIN_BEACON =
            registerWithItem("life_drain_beacon", Blocks.BEACON, LifeDrainBeaconBlock::new);
    public static final BlockEntityType<LifeDrainBeaconBlockEntity> LIFE_DRAIN_BEACON_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("life_drain_beacon"),
                    FabricBlockEntityTypeBuilder.create(LifeDrainBeaconBlockEntity::new, LIFE_DRAIN_BEACON).build());

    /**
     * Replaces the light function copied from the vanilla furnace, so the quarry emits no light in
     * any state.
     */
    public static final Block QUARRY = registerWithItem("quarry", Blocks.FURNACE,
            properties -> new QuarryBlock(properties.noOcclusion().lightLevel(state -> 0)));
    public static final BlockEntityType<QuarryBlockEntity> QUARRY_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("quarry"),
                    FabricBlockEntityTypeBuilder.create(QuarryBlockEntity::new, QUARRY).build());

    /**
     * storageChest registers the block and its own item. Portable tiers get a special item.
     */
    public static final Block INFUSED_ALLOY_CHEST = storageChest("infused_alloy_chest", Tier.INFUSED);
    public static final Block ENERGETIC_DIAMOND_CHEST =
            storageChest("energetic_diamond_chest", Tier.ENERGETIC);
    /**
     * Builds each entity through the placed block's createChest, so the chest block decides what
     * entity it gets. The cast holds because every block listed is a StorageChestBlock. This type
     * covers the infused single chest and doppelchest.
     */
    public static final BlockEntityType<StorageChestBlockEntity> INFUSED_ALLOY_CHEST_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("infused_alloy_chest"),
                    FabricBlockEntityTypeBuilder.create(
                            (pos, state) -> ((StorageChestBlock) state.getBlock()).createChest(pos, state),
                            INFUSED_ALLOY_CHEST, INFUSED_DOPPELCHEST).build());
    public static final BlockEntityType<StorageChestBlockEntity> ENERGETIC_DIAMOND_CHEST_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("energetic_diamond_chest"),
                    FabricBlockEntityTypeBuilder.create(
                            (pos, state) -> ((StorageChestBlock) state.getBlock()).createChest(pos, state),
                            ENERGETIC_DIAMOND_CHEST, ENERGETIC_DOPPELCHEST).build());
    /**
     * The registry id is "emblazoned_netherite_chest", and the block-entity type below uses the
     * same id.
     */
    public static final Block EMBLAZONED_CHEST =
            storageChest("emblazoned_netherite_chest", Tier.EMBLAZONED);
    public static final BlockEntityType<StorageChestBlockEntity> EMBLAZONED_CHEST_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("emblazoned_netherite_chest"),
                    FabricBlockEntityTypeBuilder.create(
                            (pos, state) -> ((StorageChestBlock) state.getBlock()).createChest(pos, state),
                            EMBLAZONED_CHEST, EMBLAZONED_DOPPELCHEST).build());
    public static final Block ENDERIC_CHEST =
            storageChest("enderic_chest", Tier.ENDERIC);
    /**
     * The enderic tier has no doppelchest, so only ENDERIC_CHEST is bound to this type.
     */
    public static final BlockEntityType<StorageChestBlockEntity> ENDERIC_CHEST_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("enderic_chest"),
                    FabricBlockEntityTypeBuilder.create(
                            (pos, state) -> ((StorageChestBlock) state.getBlock()).createChest(pos, state),
                            ENDERIC_CHEST).build());

    /**
     * UniformInt.of(60, 90) picks an experience drop between 60 and 90 inclusive when the ore is
     * broken. The ore glows at level 5.
     */
    public static final Block EMBLAZONED_ORE = registerWithItem("emblazoned_ore", Blocks.ANCIENT_DEBRIS,
            properties -> new DropExperienceBlock(UniformInt.of(60, 90), properties.lightLevel(state -> 5)));
    /**
     * Plain full blocks that only copy their vanilla base and add an item.
     */
    public static final Block EMBLAZONED_NETHERITE_BLOCK =
            registerWithItem("emblazoned_netherite_block", Blocks.NETHERITE_BLOCK, Block::new);
    public static final Block EMBLAZONED_BOOKSHELF =
            registerWithItem("emblazoned_bookshelf", Blocks.BOOKSHELF, properties -> new Block(properties.noOcclusion()));

    public static final Block ENERGETIC_SOIL =
            registerWithItem("energetic_soil", Blocks.DIRT, Block::new);
    /**
     * Passes ENERGETIC_SOIL to the farmland, so the soil must be declared above. The farmland has
     * no item.
     */
    public static final Block ENERGETIC_FARMLAND = register("energetic_farmland", Blocks.FARMLAND,
            properties -> new FarmlandBlock(ENERGETIC_SOIL, properties));

    /**
     * FlowerBlock stores Resistance with 5.0F as the flower's effect duration.
     */
    public static final Block WARDBLOOM = registerWithItem("wardbloom", Blocks.POPPY,
            properties -> new FlowerBlock(MobEffects.RESISTANCE, 5.0F, properties));
    /**
     * A vanilla lantern with copied properties; only the id and item are new.
     */
    public static final Block WARD_LANTERN = registerWithItem("ward_lantern", Blocks.LANTERN,
            LanternBlock::new);

    // --- Carpet-based rune blocks ---
    public static final WardingRuneBlock WARDING_RUNE = register("warding_rune", Blocks.CARPET.purple(),
            properties -> new WardingRuneBlock(properties.dynamicShape().noOcclusion().noLootTable()));

    /**
     * The generic register returns WaxRuneBlock directly, so the field keeps that type without a
     * cast. It has no collision, no drops and no item.
     */
    public static final WaxRuneBlock TETHERING_RUNE = register("tethering_rune", Blocks.CARPET.yellow(),
            properties -> new WaxRuneBlock(properties.noCollision().noOcclusion().noLootTable()));

    /**
     * Registered as a simple particle type with no extra parameters.
     */
    public static final SimpleParticleType TETHER_FLAME = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            IxraVo.id("tether_flame"), FabricParticleTypes.simple());

    public static final Block TETHERBLOOM = registerWithItem("tetherbloom", Blocks.OXEYE_DAISY,
            TetherbloomBlock::new);

    /**
     * Needs the correct tool to drop. Like the planet forge, it sets no push reaction.
     */
    public static final Block ADAPTIVE_SPAWNER = registerWithItem("adaptive_spawner", Blocks.IRON_BLOCK,
            properties -> new AdaptiveSpawnerBlock(properties.requiresCorrectToolForDrops().noOcclusion()));
    public static final BlockEntityType<AdaptiveSpawnerBlockEntity> ADAPTIVE_SPAWNER_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("adaptive_spawner"),
                    FabricBlockEntityTypeBuilder.create(AdaptiveSpawnerBlockEntity::new, ADAPTIVE_SPAWNER).build());

    /**
     * A plain block that glows at level 4.
     */
    public static final Block INFUSED_CRYSTAL_BLOCK =
            registerWithItem("infused_crystal_block", Blocks.AMETHYST_BLOCK,
                    p -> new Block(p.lightLevel(state -> 4)));
    /**
     * Copies the white vanilla bed. Because it is a BedBlock, registerWithItem caps its item stack
     * at 1.
     */
    public static final Block PATCHWORK_BED =
            registerWithItem("patchwork_bed", Blocks.BED.pick(DyeColor.WHITE), p -> new BedBlock(DyeColor.WHITE, p));
    public static final Block INFUSED_ALLOY_BLOCK = registerWithItem("infused_alloy_block", Blocks.IRON_BLOCK,
            properties -> new Block(properties.requiresCorrectToolForDrops()));
    public static final Block ENERGETIC_DIAMOND_BLOCK = registerWithItem("energetic_diamond_block", Blocks.DIAMOND_BLOCK,
            properties -> new Block(properties.requiresCorrectToolForDrops()));
    public static final Block INFUSED_BOOKSHELF =
            registerWithItem("infused_bookshelf", Blocks.BOOKSHELF, properties -> new Block(properties.noOcclusion()));
    public static final Block ENERGETIC_DIAMOND_BOOKSHELF =
            registerWithItem("energetic_diamond_bookshelf", Blocks.BOOKSHELF, properties -> new Block(properties.noOcclusion()));

    /**
     * Book shop tiers pass 1 to 4 to EnchantedBookShopBlock. The emblazoned and enderic ids carry
     * "enchanted" although their field names do not.
     */
    public static final Block INFUSED_ENCHANTED_BOOK_SHOP = registerWithItem("infused_enchanted_book_shop", Blocks.BOOKSHELF,
            properties -> new EnchantedBookShopBlock(properties, 1));
    public static final Block ENERGETIC_ENCHANTED_BOOK_SHOP = registerWithItem("energetic_enchanted_book_shop", Blocks.BOOKSHELF,
            properties -> new EnchantedBookShopBlock(properties, 2));
    public static final Block EMBLAZONED_BOOK_SHOP = registerWithItem("emblazoned_enchanted_book_shop", Blocks.BOOKSHELF,
            properties -> new EnchantedBookShopBlock(properties, 3));
    public static final Block ENDERIC_BOOKSHELF = registerWithItem("enderic_bookshelf", Blocks.BOOKSHELF,
            properties -> new Block(properties.noOcclusion()));
    public static final Block ENDERIC_BOOK_SHOP = registerWithItem("enderic_enchanted_book_shop", Blocks.BOOKSHELF,
            properties -> new EnchantedBookShopBlock(properties, 4));
    /**
     * Registered under the infused shop's id, yet the one type serves all four shop blocks.
     */
    public static final BlockEntityType<BookShopBlockEntity> BOOK_SHOP_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("infused_enchanted_book_shop"),
                    FabricBlockEntityTypeBuilder.create(BookShopBlockEntity::new,
                            INFUSED_ENCHANTED_BOOK_SHOP, ENERGETIC_ENCHANTED_BOOK_SHOP,
                            EMBLAZONED_BOOK_SHOP, ENDERIC_BOOK_SHOP).build());

    /**
     * Immovable by pistons, so a collector's block entity always stays at its placed position.
     */
    public static final Block ITEM_COLLECTOR = registerWithItem("item_collector", Blocks.IRON_BLOCK,
            properties -> new ItemCollectorBlock(properties.noOcclusion().requiresCorrectToolForDrops()
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<ItemCollectorBlockEntity> ITEM_COLLECTOR_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("item_collector"),
                    FabricBlockEntityTypeBuilder.create(ItemCollectorBlockEntity::new, ITEM_COLLECTOR).build());

    /**
     * pipe builds an ItemPipeBlock of the given kind. Only the transport pipe is bound to
     * ITEM_PIPE_ENTITY.
     */
    public static final Block TRANSPORT_PIPE = pipe("transport_pipe", ItemPipeBlock.Kind.TRANSPORT);
    public static final BlockEntityType<ItemPipeBlockEntity> ITEM_PIPE_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("item_pipe"),
                    FabricBlockEntityTypeBuilder.create(ItemPipeBlockEntity::new, TRANSPORT_PIPE).build());

    /**
     * Eight tiers in order, so index 0 is "compressed_cobblestone" and index 7 is
     * "compressed_cobblestone_8x".
     */
    public static final List<Block> COMPRESSED_COBBLESTONE = registerCompressedCobblestone();

    /**
     * The two flags give four combinations. witherproof turns them into see-through and
     * pass-through settings.
     */
    public static final Block WITHERPROOF_BLOCK = witherproof("witherproof_block", false, false);
    public static final Block WITHERPROOF_GLASS = witherproof("witherproof_glass", true, false);
    public static final Block PASSABLE_WITHERPROOF_BLOCK = witherproof("passable_witherproof_block", false, true);
    public static final Block PASSABLE_WITHERPROOF_GLASS = witherproof("passable_witherproof_glass", true, true);

    /**
     * Needs the correct tool and cannot be moved by pistons. Its block-entity type follows.
     */
    public static final Block PHASE_TRANSFORMER = registerWithItem("phase_transformer", Blocks.IRON_BLOCK,
            properties -> new PhaseTransformerBlock(properties.requiresCorrectToolForDrops()
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<PhaseTransformerBlockEntity> PHASE_TRANSFORMER_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("phase_transformer"),
                    FabricBlockEntityTypeBuilder.create(PhaseTransformerBlockEntity::new, PHASE_TRANSFORMER).build());

    /**
     * All four banks have identical properties: no drops, no item, strength 2.0 and immovable.
     * They differ only in id.
     */
    public static final Block XP_BANK = register("xp_bank", Blocks.IRON_BLOCK,
            properties -> new XpBankBlock(properties.noOcclusion().noLootTable().strength(2.0F)
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final Block ENERGETIC_XP_BANK = register("energetic_xp_bank", Blocks.IRON_BLOCK,
            properties -> new XpBankBlock(properties.noOcclusion().noLootTable().strength(2.0F)
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final Block EMBLAZONED_XP_BANK = register("emblazoned_xp_bank", Blocks.IRON_BLOCK,
            properties -> new XpBankBlock(properties.noOcclusion().noLootTable().strength(2.0F)
                    .pushReaction(PushReaction.IMMOVEABLE)));
    public static final Block ENDERIC_XP_BANK = register("enderic_xp_bank", Blocks.IRON_BLOCK,
            properties -> new XpBankBlock(properties.noOcclusion().noLootTable().strength(2.0F)
                    .pushReaction(PushReaction.IMMOVEABLE)));
    /**
     * One type for all four banks, so XpBankBlockEntity is created for any of them.
     */
    public static final BlockEntityType<XpBankBlockEntity> XP_BANK_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("xp_bank"),
                    FabricBlockEntityTypeBuilder.create(XpBankBlockEntity::new,
                            XP_BANK, ENERGETIC_XP_BANK, EMBLAZONED_XP_BANK, ENDERIC_XP_BANK).build());

    /**
     * Copies the vanilla crafter with hardness 3.0 and is immovable by pistons.
     */
    public static final Block AUTOCRAFTER = registerWithItem("autocrafter", Blocks.CRAFTER,
            p -> new AutocrafterBlock(p.strength(3.0F).pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<AutocrafterBlockEntity> AUTOCRAFTER_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("autocrafter"),
                    FabricBlockEntityTypeBuilder.create(AutocrafterBlockEntity::new, AUTOCRAFTER).build());

    /**
     * Registers one block and item per tier. The first tier has a plain id and later tiers add a
     * suffix.
     */
    private static List<Block> registerCompressedCobblestone() {
        var tiers = new ArrayList<Block>();
        // With tier 3 the path becomes "compressed_cobblestone_3x".
        for (int tier = 1; tier <= 8; tier++) {
            String path = tier == 1 ? "compressed_cobblestone" : "compressed_cobblestone_" + tier + "x";
            tiers.add(registerWithItem(path, Blocks.COBBLESTONE, Block::new));
        }
        // List.copyOf returns an unmodifiable list, so the public field cannot be changed by
        // callers.
        return List.copyOf(tiers);
    }

    /**
     * The kind is captured by the lambda and passed to ItemPipeBlock. Every pipe gets strength 1.5
     * and cannot be pushed.
     */
    private static Block pipe(String id, ItemPipeBlock.Kind kind) {
        return registerWithItem(id, Blocks.IRON_BLOCK,
                p -> new ItemPipeBlock(p.noOcclusion().strength(1.5F).pushReaction(PushReaction.IMMOVEABLE), kind));
    }

    /**
     * Properties methods change p itself, so their return values need not be kept. All variants
     * get hardness 50 and blast resistance 3,600,000.
     */
    private static Block witherproof(String path, boolean transparent, boolean passable) {
        return registerWithItem(path, Blocks.OBSIDIAN, p -> {
            p.strength(50.0F, 3_600_000.0F);
            // Runs for glass and passable variants alike. Such blocks stop hiding neighbouring
            // faces, stop conducting redstone and no longer block vision.
            if (transparent || passable) {
                p.noOcclusion().isRedstoneConductor((s, g, pos) -> false).isViewBlocking((s, g, pos, c) -> false);
            }
            // Non-suffocating as well, so an entity inside a glass or passable variant takes no
            // suffocation damage.
            if (transparent || passable) {
                p.isSuffocating((s, g, pos) -> false);
            }
            // Only passable variants get a dynamic shape. ("witherproof_glass", true, false) gets
            // the see-through settings above but skips this step.
            if (passable) {
                p.dynamicShape();
            }
            // The flags are passed on too, so the block can still tell its variant apart at run
            // time.
            return new WitherproofBlock(p, transparent, passable);
        });
    }

    /**
     * Uses register instead of registerWithItem because the item depends on the tier. The metal
     * sound replaces the barrel's copied sound.
     */
    private static Block storageChest(String path, Tier tier) {
        Block chest = register(path, Blocks.BARREL,
                properties -> new StorageChestBlock(properties.sound(SoundType.METAL).noOcclusion()
                        .pushReaction(PushReaction.IMMOVEABLE), tier));
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, IxraVo.id(path));
        var itemProperties = new Item.Properties().setId(itemKey).useBlockDescriptionPrefix();
        // Portable tiers get a stack size of 1. They also refuse canFitInsideContainerItems, which
        // vanilla checks before an item goes into container items such as shulker boxes and
        // bundles.
        BlockItem item = tier.portable()
                ? new BlockItem(chest, itemProperties.stacksTo(1)) {
                    @Override
                    public boolean canFitInsideContainerItems() {
                        return false;
                    }
                }
                : new BlockItem(chest, itemProperties);
        // The item shares the block's id, and useBlockDescriptionPrefix gives it the block's name.
        Registry.register(BuiltInRegistries.ITEM, itemKey, item);
        return chest;
    }

    /**
     * Drops 40 to 60 experience, inclusive, when broken and glows at level 4.
     */
    private static Block energeticOre(BlockBehaviour.Properties properties) {
        return new DropExperienceBlock(UniformInt.of(40, 60), properties.lightLevel(state -> 4));
    }

    /**
     * The generic return type lets callers keep the concrete block class, such as TankBlock in
     * tank.
     */
    private static <T extends Block> T register(
            String name,
            Block baseBlock,
            Function<BlockBehaviour.Properties, T> factory
    ) {
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, IxraVo.id(name));
        // The copied properties get their key before the factory runs, so the block is constructed
        // with its id already set. Each name must be unique in the block registry.
        return Registry.register(BuiltInRegistries.BLOCK, blockKey, factory.apply(BlockBehaviour.Properties.ofFullCopy(baseBlock).setId(blockKey)));
    }

    /**
     * Builds the tank without the doppel flag.
     */
    private static Block tank(String path, Tier tier) {
        TankBlock block = register(path, Blocks.GLASS,
                properties -> new TankBlock(properties.noOcclusion().strength(1.5F)
                        .pushReaction(PushReaction.IMMOVEABLE), tier));
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, IxraVo.id(path));
        // TankItem is limited to one per stack and uses the block's name through
        // useBlockDescriptionPrefix.
        Registry.register(BuiltInRegistries.ITEM, key, new TankItem(block,
                new Item.Properties().setId(key).useBlockDescriptionPrefix().stacksTo(1)));
        return block;
    }

    /**
     * Registers the block through register, then a default item under the same id.
     */
    private static Block registerWithItem(
            String name,
            Block baseBlock,
            Function<BlockBehaviour.Properties, Block> factory
    ) {
        Block block = register(name, baseBlock, factory);
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, IxraVo.id(name));
        Item.Properties properties = new Item.Properties()
                .setId(itemKey)
                .stacksTo(block instanceof BedBlock || block instanceof DeepStorageBlock ? 1 : 64)
                .useBlockDescriptionPrefix();
        // The stone pebble's item throws the pebble.
        Registry.register(
                BuiltInRegistries.ITEM,
                itemKey,
                name.equals("stone_pebble") ? new PebbleItem(block, properties) : new BlockItem(block, properties)
        );
        // The block is returned, not the item, so fields hold blocks and items are looked up
        // through the registry.
        return block;
    }

    /**
     * Empty on purpose: calling it forces class initialization, which runs every field
     * registration above in order. It must be called during mod initialization, while the
     * registries still accept entries.
     */
    public static void initialize() {
    }
}
