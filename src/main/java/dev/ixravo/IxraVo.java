/*
 * Acts as the mod's entrypoint. onInitialize runs a long, fixed sequence of registration and
 * initialization calls. GameplayConfig is loaded first, and several later steps are skipped when a
 * config flag is off. It also hooks player-on-entity use and enemy deaths, and adds items to
 * vanilla creative tabs. Finally it registers the mod's own tab, whose contents are collected in a
 * fixed order, grouped into families by registry path, and sorted by material tier within each
 * family. Every creative listing goes through the same content filter, so disabled content never
 * shows up.
 */
package dev.ixravo;

import dev.ixravo.acquisition.AcquisitionPayload;
import dev.ixravo.autocrafting.AutocrafterMenu;
import dev.ixravo.autocrafting.CraftingNetworking;
import dev.ixravo.autocrafting.PatternMenu;
import dev.ixravo.block.AdaptiveSpawnerBlockEntity;
import dev.ixravo.block.AdaptiveSpawnerMenu;
import dev.ixravo.block.AtomicReconstructorMenu;
import dev.ixravo.block.BookShopMenu;
import dev.ixravo.block.ChunkLoaderBlockEntity;
import dev.ixravo.block.ChunkLoaderMenu;
import dev.ixravo.block.DeepStorageBlock;
import dev.ixravo.block.DeepStorageLock;
import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.block.GrindingMachineMenu;
import dev.ixravo.block.InfusedFurnaceMenu;
import dev.ixravo.block.ItemCollectorMenu;
import dev.ixravo.block.ItemPipeBlock;
import dev.ixravo.block.LifeDrainBeaconMenu;
import dev.ixravo.block.NexusPortalMenu;
import dev.ixravo.block.ParallelFurnaceMenu;
import dev.ixravo.block.PhaseTransformerMenu;
import dev.ixravo.block.PlanetForgeMenu;
import dev.ixravo.block.PumpMenu;
import dev.ixravo.block.QuarryMenu;
import dev.ixravo.block.StorageChestMenu;
import dev.ixravo.block.WaxWards;
import dev.ixravo.compat.TransferCompatibility;
import dev.ixravo.crucible.AshenCrucibleStructure;
import dev.ixravo.crucible.CrucibleContent;
import dev.ixravo.effect.StaffAndNetEffects;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.fluid.ModFluids;
import dev.ixravo.guide.ExperienceGuideIntegration;
import dev.ixravo.item.ArmorAugmentEffects;
import dev.ixravo.item.ArmoredElytraUncraftRecipe;
import dev.ixravo.item.BuildingWandItem;
import dev.ixravo.item.HeartContainerItem;
import dev.ixravo.item.BuildingWandMenu;
import dev.ixravo.item.CheatedDaldaLorMenu;
import dev.ixravo.item.CyberneticBackpackMenu;
import dev.ixravo.item.CyberneticResonance;
import dev.ixravo.item.Cybernetics;
import dev.ixravo.item.CyberneticsMaintenance;
import dev.ixravo.item.CyberneticsRecipe;
import dev.ixravo.item.ExperienceCollectors;
import dev.ixravo.item.ExplorersCompassItem;
import dev.ixravo.item.IncineratorMenu;
import dev.ixravo.item.InfusedFlight;
import dev.ixravo.item.ItemMagnet;
import dev.ixravo.item.MiniatureGolemRecipe;
import dev.ixravo.item.MortarGrindingRecipe;
import dev.ixravo.item.OrientedShapedRecipe;
import dev.ixravo.item.PipeFilterMenu;
import dev.ixravo.item.PocketPlanetAttunementRecipe;
import dev.ixravo.item.PortableCraftingMenu;
import dev.ixravo.item.PortableDoppelchestRecipe;
import dev.ixravo.item.PortableFurnaceMenu;
import dev.ixravo.item.PowerCrystalItem;
import dev.ixravo.item.ReflectiveShield;
import dev.ixravo.item.ShapedUpgradeRecipe;
import dev.ixravo.item.TetherbloomTrail;
import dev.ixravo.item.WaybackDustItem;
import dev.ixravo.item.XpBankMenu;
import dev.ixravo.logistics.PipeSettingsMenu;
import dev.ixravo.multiplayer.ChunkClaims;
import dev.ixravo.multiplayer.PersonalLoot;
import dev.ixravo.network.NetworkContent;
import dev.ixravo.solar.SolarContent;
import dev.ixravo.storage.CombinedStorageNetworking;
import dev.ixravo.world.DungeonTowerStructure;
import dev.ixravo.world.PocketPlanets;
import dev.daldalor.guide.GuidePayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.ItemLike;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared entrypoint and creative-tab container for Experience Works.
 */
public final class IxraVo implements ModInitializer {
    /**
     * Names the logger below and is the namespace for every identifier built by id(); the mod's
     * own creative tab id reuses the same string as its path.
     */
    public static final String MOD_ID = "experience_works";
    /**
     * Shared by other classes through the static field; only the final ready message is logged
     * here.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Called once when the loader starts the mod; the order of the calls below is the order in
     * which each subsystem's registration and static setup happens.
     */
    @Override
    public void onInitialize() {
        // Runs before everything else because this method itself later reads
        // GameplayConfig.oreGeneration, feature and content to decide what to register.
        GameplayConfig.initialize();
        ChunkClaims.initialize();
        PersonalLoot.initialize();
        PortableOpenPayload.register();
        ConfiguredLootChance.register();
        ModFluids.initialize();
        ModBlocks.initialize();
        GroundForaging.register();
        CropHarvesting.register();
        HeartContainerItem.register();
        DeepStorageBlock.initialize();
        DeepStorageLock.register();
        ExplorersCompassItem.register();
        // The feature type is registered unconditionally, while the ore placement that uses it is
        // registered further down only when ore generation is enabled.
        WorldGeneration.registerFeatureType();
        DungeonTowerStructure.register();
        AshenCrucibleStructure.register();
        ModEntities.initialize();
        ModItems.initialize();
        EndContent.initialize();
        CrucibleContent.initialize();
        SolarContent.initialize();
        TransferCompatibility.initialize();
        ArmoredElytraUncraftRecipe.register();
        Cybernetics.initialize();
        CreativeArmor.initialize();
        CyberneticResonance.initialize();
        CyberneticsRecipe.register();
        CyberneticsMaintenance.register();
        ArmorAugmentEffects.register();
        ReflectiveShield.register();
        // Reading the static field forces CheatedDaldaLorMenu to initialize here, so its static
        // initializer runs at this point in the sequence. The toString result is discarded; only
        // that side effect matters.
        CheatedDaldaLorMenu.TYPE.toString();
        XpBankMenu.initialize();
        MiniatureGolemRecipe.register();
        MortarGrindingRecipe.register();
        ShapedUpgradeRecipe.register();
        OrientedShapedRecipe.register();
        PortableDoppelchestRecipe.register();
        PocketPlanetAttunementRecipe.register();
        PocketPlanets.register();
        BookShopMenu.initialize();
        ItemPipeBlock.registerAttachmentInteractions();
        Wildlife.register();
        WaxWards.register();
        AdaptiveSpawnerBlockEntity.register();
        AdaptiveSpawnerMenu.initialize();
        ItemCollectorMenu.initialize();
        EnergeticDiamondItems.initialize();
        EmblazonedNetheriteItems.initialize();
        InfusedFurnaceMenu.initialize();
        ParallelFurnaceMenu.initialize();
        AtomicReconstructorMenu.initialize();
        GrindingMachineMenu.initialize();
        PumpMenu.initialize();
        PhaseTransformerMenu.initialize();
        ChunkLoaderMenu.initialize();
        PlanetForgeMenu.initialize();
        ChunkLoaderBlockEntity.initialize();
        LifeDrainBeaconMenu.initialize();
        QuarryMenu.initialize();
        StorageChestMenu.initialize();
        EnergeticCraftingTable.Menu.initialize();
        CombinedStorageNetworking.initialize();
        // Reading each TYPE field forces PatternMenu and AutocrafterMenu to initialize here, so
        // their static setup happens before CraftingNetworking.initialize; the local variables
        // themselves are not read again.
        var patterns = PatternMenu.TYPE;
        var autocrafter = AutocrafterMenu.TYPE;
        CraftingNetworking.initialize();
        ExperienceCollectors.register();
        PowerCrystalItem.registerContainerSync();
        NetworkContent.initialize();
        // With ore generation off in the config, WorldGeneration.initialize is skipped entirely,
        // but the feature type registered earlier stays in place.
        if (GameplayConfig.oreGeneration()) {
            WorldGeneration.initialize();
        }
        ModPotions.initialize();
        ExperienceGuideIntegration.register();
        GuidePayload.register();
        RecipePreviewPayload.register();
        AcquisitionPayload.register();
        RecipeTransferPayload.register();
        FastLeafDecay.register();
        NexusPortalMenu.initialize();
        VisorBlockPayload.register();
        VisorAbilities.register();
        XpBankControls.register();
        InventorySortPayload.register();
        InventoryScrollPayload.register();
        BagSelectionPayload.register();
        FoodStatusPayload.register();
        EchoCairns.register();
        CyberneticBackpackMenu.initialize();
        ItemMagnet.register();
        WaybackDustItem.register();
        // The tetherbloom trail handler exists only when the "tethering" feature flag is on at
        // startup; changing the flag later has no effect on this registration.
        if (GameplayConfig.feature("tethering")) {
            TetherbloomTrail.register();
        }
        BuildingWandMenu.initialize();
        BuildingWandItem.register();
        PipeFilterMenu.initialize();
        PipeSettingsMenu.initialize();
        IncineratorMenu.initialize();
        PortableFurnaceMenu.initialize();
        PortableCraftingMenu.initialize();
        // Lets a non-spectator use a mob bottle, power crystal or tetherbloom dust on any living
        // entity through the item's own interactLivingEntity, and returns that result as the
        // callback's answer. Any other case returns PASS, so other handlers and the normal
        // interaction still run.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            ItemStack stack = player.getItemInHand(hand);
            if (!player.isSpectator() && entity instanceof LivingEntity target
                    && (stack.is(ModItems.MOB_BOTTLE) || stack.is(ModItems.POWER_CRYSTAL)
                    || stack.is(ModItems.TETHERBLOOM_DUST))) {
                // The item decides the outcome; under Fabric's callback rules, a result other than
                // PASS ends further processing of the click.
                return stack.interactLivingEntity(player, target, hand);
            }
            return InteractionResult.PASS;
        });
        StaffAndNetEffects.register();
        InfusedFlight.register();
        VeinMining.register();
        DifficultyRules.register();

        // Sword experience rewards are hooked only when the "sword_xp" feature flag is on during
        // startup.
        if (GameplayConfig.feature("sword_xp")) {
            registerSwordRewards();
        }
        // Runs last so that every item and block referenced by the tab listings has already been
        // set up by the calls above.
        registerCreativeTabs();
        LOGGER.info("Experience Works is ready.");
    }

    /**
     * After a death on the server, drops an extra experience orb when an Enemy is killed by a
     * player holding one of the three mod swords. Creative-style players with infinite materials
     * get nothing, and neither does a weapon whose content is disabled. For example, a survival
     * player killing a zombie with the emblazoned netherite sword spawns an orb worth 3 at the
     * zombie's position, on top of the normal drop.
     */
    private static void registerSwordRewards() {
        ServerLivingEntityEvents.AFTER_DEATH.register((victim, source) -> {
            // The weapon may be null, for example for non-melee damage; the null check in the
            // condition below covers that before any is() call.
            ItemStack weapon = source.getWeaponItem();
            if (victim instanceof Enemy && source.getEntity() instanceof ServerPlayer player
                    && !player.hasInfiniteMaterials() && weapon != null && GameplayConfig.content(weapon)
                    && victim.level() instanceof ServerLevel level) {
                // Only the first matching sword awards anything, at 1, 2 or 3 experience by tier;
                // any other weapon that passes the checks above gets no orb.
                if (weapon.is(ModItems.INFUSED_ALLOY_SWORD)) {
                    ExperienceOrb.award(level, victim.position(), 1);
                } else if (weapon.is(EnergeticDiamondItems.SWORD)) {
                    ExperienceOrb.award(level, victim.position(), 2);
                } else if (weapon.is(EmblazonedNetheriteItems.SWORD)) {
                    ExperienceOrb.award(level, victim.position(), 3);
                }
            }
        });
    }

    /**
     * Appends selected items to four vanilla tabs through modifyOutputEvent and then registers the
     * mod's own tab. Each appended item passes through addItems, so content disabled in the config
     * is left out of the vanilla tabs as well.
     */
    private static void registerCreativeTabs() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).register(entries -> {
            addItems(entries, ModItems.INFUSED_ALLOY_SWORD);
            addItems(entries, EnergeticDiamondItems.SWORD);
            addItems(entries, EmblazonedNetheriteItems.SWORD);
        });
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.INGREDIENTS).register(entries -> {
            addItems(entries, ModItems.INFUSED_CRYSTAL);
            addItems(entries, ModItems.RECHARGEABLE_COAL);
            addItems(entries, ModItems.MINI_COAL);
            addItems(entries, ModItems.MINI_CHARCOAL);
            addItems(entries, ModItems.XP_BANK);
            addItems(entries, ModItems.INFUSED_ALLOY_INGOT);
            addItems(entries, ModItems.RAW_INFUSED_ALLOY);
            addItems(entries, ModItems.INFUSED_ALLOY_PICKAXE);
            addItems(entries, ModItems.INFUSED_ALLOY_SHOVEL);
            addItems(entries, ModItems.INFUSED_ALLOY_AXE);
            addItems(entries, ModItems.INFUSED_ALLOY_HOE);
            addItems(entries, ModItems.INFUSED_ALLOY_PAXEL);
            addItems(entries, ModItems.INFUSED_ALLOY_HAMMER_PAXEL);
            addItems(entries, ModItems.INFUSED_CARROT);
            addItems(entries, ModItems.RAW_MUTATED_PORK);
            // Passing several items in one call lists them in argument order, the same as separate
            // calls.
            addItems(entries, ModItems.COOKED_MUTATED_PORK, ModItems.RAW_GOAT_MEAT, ModItems.COOKED_GOAT_MEAT);
            addItems(entries, ModItems.POTION_OF_MUTATION);
        });
        // Uses the block's item form, since the tab output takes items; only the plain infused ore
        // goes into the building blocks tab.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.BUILDING_BLOCKS).register(entries -> addItems(entries,
                ModBlocks.INFUSED_ORE.asItem()));
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.SPAWN_EGGS).register(entries -> {
            addItems(entries, ModItems.MUTATED_PIG_SPAWN_EGG);
            addItems(entries, ModItems.BLUE_CREEPER_SPAWN_EGG);
            addItems(entries, ModItems.BLACK_PHILLIP_SPAWN_EGG);
            addItems(entries, ModItems.GOLDEN_SEBRIGHT_SPAWN_EGG);
            addItems(entries, ModItems.SILVER_SEBRIGHT_SPAWN_EGG);
        });
        // The tab id resolves to experience_works:experience_works. Its display items are produced
        // by addIxraVoItems whenever the game builds the tab contents, so the config filters apply
        // at that moment.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id("experience_works"), FabricCreativeModeTab.builder()
                .title(Component.translatable("itemGroup.experience_works.experience_works"))
                .icon(ModItems.INFUSED_CRYSTAL::getDefaultInstance)
                .displayItems((parameters, output) -> addIxraVoItems(output))
                .build());
    }

    /**
     * Holds one captured tab entry, keeping the stack and its visibility together so they can be
     * reordered before being sent to the real output.
     */
    private record CreativeEntry(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
    }

    /**
     * Builds the mod tab in three steps: it captures every entry in collection order, buckets the
     * entries by creativeFamily of their registry path, and sorts each bucket by creativeTier.
     * Families appear in the order their first member was collected, because LinkedHashMap keeps
     * insertion order.
     */
    private static void addIxraVoItems(CreativeModeTab.Output output) {
        var entries = new ArrayList<CreativeEntry>();
        // The lambda stands in for the real output, so collectIxraVoItems can be reused
        // unchanged while the stacks are captured for reordering.
        collectIxraVoItems((stack, visibility) -> entries.add(new CreativeEntry(stack, visibility)));

        Map<String, List<CreativeEntry>> families = new LinkedHashMap<>();
        for (CreativeEntry entry : entries) {
            // Only the path of the registry key is used, with the namespace ignored. The vanilla
            // potion stacks added at the end therefore key as potion, splash_potion and
            // lingering_potion.
            String path = BuiltInRegistries.ITEM.getKey(entry.stack().getItem()).getPath();
            families.computeIfAbsent(creativeFamily(path), ignored -> new ArrayList<>()).add(entry);
        }
        for (List<CreativeEntry> family : families.values()) {
            // List.sort is stable, so entries of equal tier keep their collection order. Untiered
            // paths (tier 0) come before infused, energetic, emblazoned, enderic and creative
            // ones. For example, visor (0) sorts before energetic_visor (2).
            family.sort(Comparator.comparingInt(entry -> creativeTier(BuiltInRegistries.ITEM.getKey(entry.stack().getItem()).getPath())));
            for (CreativeEntry entry : family) {
                output.accept(entry.stack(), entry.visibility());
            }
        }
    }

    /**
     * Ranks a registry path by its leading material word, tested in the order shown. The prefix is
     * matched without an underscore, so any path starting with one of these words gets its rank:
     * energetic_soil ranks 2, infused_alloy_sword ranks 1, and iron_dust ranks 0.
     */
    static int creativeTier(String path) {
        return path.startsWith("infused") ? 1
                : path.startsWith("energetic") ? 2
                : path.startsWith("emblazoned") ? 3
                : path.startsWith("enderic") ? 4
                : path.startsWith("creative") ? 5
                : 0;
    }

    /**
     * Strips one leading material prefix with its underscore, so the tiers of the same kind of
     * item share a key. The longer alternatives come first because regex alternation tries left to
     * right. infused_alloy_pickaxe becomes pickaxe, not alloy_pickaxe, and
     * energetic_diamond_pickaxe also becomes pickaxe, giving family:pickaxe for both.
     */
    static String creativeFamily(String path) {
        // The trailing underscore is required, so a path that is only a prefix word, or that has
        // no listed prefix, is left unchanged. The ^ anchor means only a leading prefix is
        // removed.
        String family = path.replaceFirst("^(infused_alloy|infused|energetic_diamond|energetic|emblazoned_netherite|emblazoned|enderic|creative)_", "");
        // The switch merges item kinds with different stripped names. energetic_visor and
        // cybernetic_headpiece both land in family:visor, and infused_shield_core joins
        // family:cybernetic_chestpiece.
        return "family:" + switch (family) {
            case "visor", "cybernetic_headpiece" -> "visor";
            case "shield_core", "cybernetic_chestpiece" -> "cybernetic_chestpiece";
            default -> family;
        };
    }

    /**
     * The order of calls and arguments here decides both the order of families in the mod tab and
     * the order of same-tier items within a family. Entries passed to addItems get both the
     * content and legacy filters. The loops below that call accept directly check only
     * GameplayConfig.content, and the love potions check only their feature flag.
     */
    private static void collectIxraVoItems(CreativeModeTab.Output entries) {
        addItems(entries,
                NetworkContent.MONITOR, NetworkContent.MIRROR, NetworkContent.CONFIG_TOOL,
                ModBlocks.INFUSED_ORE, ModBlocks.DEEPSLATE_INFUSED_ORE, ModItems.IRON_DUST, ModItems.GOLD_DUST,
                ModItems.COPPER_DUST, ModItems.INFUSED_ALLOY_DUST, ModItems.NETHERITE_DUST, ModItems.EMBLAZONED_NETHERITE_DUST,
                ModItems.INFUSED_CRYSTAL, ModItems.RAW_INFUSED_ALLOY, ModItems.INFUSED_ALLOY_INGOT,
                ModBlocks.INFUSED_ALLOY_BLOCK, ModBlocks.INFUSED_CRYSTAL_BLOCK,
                ModBlocks.PATCHWORK_BED,
                ModBlocks.ENERGETIC_ORE, ModBlocks.DEEPSLATE_ENERGETIC_ORE, ModItems.ENERGETIC_DUST,
                ModItems.TETHERBLOOM_DUST, ModItems.WAYBACK_DUST, ModItems.WOODEN_PESTLE_AND_MORTAR,
                ModItems.STONE_PESTLE_AND_MORTAR, ModItems.ENERGETIC_GOLD_INGOT_DUST, ModItems.ENERGETIC_GOLD_INGOT,
                EnergeticDiamondItems.ENERGETIC_ORB,
                EnergeticDiamondItems.ENERGETIC_DIAMOND, ModBlocks.ENERGETIC_DIAMOND_BLOCK,
                ModBlocks.EMBLAZONED_ORE, EmblazonedNetheriteItems.SHARD, EmblazonedNetheriteItems.INGOT, ModBlocks.EMBLAZONED_NETHERITE_BLOCK,
                ModItems.SPAWNER_SHARD, ModItems.WARDEN_CORE
        );

        addItems(entries,
                ModItems.INFUSED_ALLOY_PICKAXE, ModItems.INFUSED_ALLOY_SHOVEL, ModItems.INFUSED_ALLOY_AXE,
                ModItems.INFUSED_ALLOY_HOE, ModItems.INFUSED_ALLOY_PAXEL, ModItems.INFUSED_ALLOY_HAMMER_PAXEL,
                ModItems.INFUSED_ALLOY_SWORD, ModItems.INFUSED_ALLOY_BOW, ModItems.INFUSED_ALLOY_HELMET,
                ModItems.INFUSED_ALLOY_CHESTPLATE, ModItems.INFUSED_ALLOY_LEGGINGS, ModItems.INFUSED_ALLOY_BOOTS,
                ModItems.INFUSED_ELYTRA, ModItems.INFUSED_ARMORED_ELYTRA,
                EnergeticDiamondItems.PICK, EnergeticDiamondItems.SHOVEL, EnergeticDiamondItems.AXE,
                EnergeticDiamondItems.HOE, EnergeticDiamondItems.PAXEL, EnergeticDiamondItems.HAMMER_PAXEL,
                EnergeticDiamondItems.SWORD, ModItems.ENERGETIC_DIAMOND_BOW, EnergeticDiamondItems.HELMET,
                EnergeticDiamondItems.CHESTPLATE, EnergeticDiamondItems.LEGGINGS, EnergeticDiamondItems.BOOTS,
                EnergeticDiamondItems.ELYTRA, EnergeticDiamondItems.ARMORED_ELYTRA,
                EmblazonedNetheriteItems.PICK, EmblazonedNetheriteItems.SHOVEL, EmblazonedNetheriteItems.AXE,
                EmblazonedNetheriteItems.HOE, EmblazonedNetheriteItems.PAXEL, EmblazonedNetheriteItems.HAMMER_PAXEL,
                EmblazonedNetheriteItems.SWORD, EmblazonedNetheriteItems.BOW, EmblazonedNetheriteItems.HELMET,
                EmblazonedNetheriteItems.CHESTPLATE, EmblazonedNetheriteItems.LEGGINGS, EmblazonedNetheriteItems.BOOTS,
                EmblazonedNetheriteItems.ELYTRA, EmblazonedNetheriteItems.ARMORED_ELYTRA
        );

        addItems(entries,
                ModItems.INFUSED_BUILDING_WAND, ModItems.ENERGETIC_BUILDING_WAND, EmblazonedNetheriteItems.WAND, EndericItems.WAND,
                ModItems.INFUSED_ALLOY_BUCKET, ModItems.BOTTOMLESS_WATER_BUCKET, ModItems.BOTTOMLESS_LAVA_BUCKET, CrucibleContent.LOCKBOX, ModBlocks.STONE_PEBBLE, ModItems.TOOL_ROD, ModItems.XP_TORCH,
                ModItems.DUNGEON_COMPASS, ModItems.GOBLIN_DUNGEON_COMPASS,
                ModItems.EXPLORERS_COMPASS,
                ModItems.BASIC_PORTABLE_CRAFTING_TABLE, ModItems.REMOTE_CRAFTING_TABLE, ModItems.INCINERATOR, ModItems.PORTABLE_FURNACE, ModItems.LUNCH_BAG, ModItems.LUNCHBOX, ModItems.TOOL_BAG,
                ModItems.INFUSED_ALLOY_SHIELD, EnergeticDiamondItems.SHIELD, EmblazonedNetheriteItems.SHIELD, ModItems.GLIDER,
                ModItems.VISOR, ModItems.ENERGETIC_VISOR, ModItems.EMBLAZONED_VISOR, ModItems.POWERED_EXOSKELETON_LEGS,
                ModItems.ACHILLES_HEELS, ModItems.CHEATED_RECIPE_TREE,
                ModItems.SHIELD_CORE, ModItems.INFUSED_SHIELD_CORE, ModItems.ENERGETIC_SHIELD_CORE, ModItems.EMBLAZONED_SHIELD_CORE,
                ModItems.LIQUID_XP_BUCKET, ModItems.ATOMIC_SOUP_BUCKET, ModItems.PORTAL_ORB, ModItems.NEXUS_PORTAL_ORB,
                ModItems.POCKET_PLANET, ModItems.OVERWORLD_POCKET_PLANET, ModItems.FLAT_POCKET_PLANET, ModItems.MINING_POCKET_PLANET, ModItems.VOID_POCKET_PLANET,
                ModItems.INFUSED_STAFF_OF_TELEPORTATION, ModItems.ENERGETIC_STAFF_OF_TELEPORTATION, ModItems.EMBLAZONED_TELEPORT_STAFF,
                EndericItems.TELEPORT_STAFF, ModItems.INFUSED_STAFF_OF_TRAVELLING, ModItems.ENERGETIC_STAFF_OF_TRAVELLING, ModItems.EMBLAZONED_TRAVEL_STAFF, EndericItems.TRAVEL_STAFF,
                ModItems.STICKY_NET, ModItems.THROWABLE_TORCH, ModItems.TETHERING_FLAME, ModItems.WARDING_WAX_CRAYON, ModItems.TETHERING_WAX_CRAYON, ModBlocks.WARD_LANTERN, ModItems.NATURES_HORN,
                ModItems.XP_AND_ITEM_MAGNET, ModItems.XP_BANK,
                ModItems.ENERGETIC_XP_BANK, ModItems.EMBLAZONED_XP_BANK, EndericItems.XP_BANK,
                ModItems.HOME_TELEPORTER, ModItems.TETHERED_HOME_TELEPORTER, ModItems.POWER_CRYSTAL,
                ModItems.MINING_BAG, ModItems.ENERGETIC_MINING_BAG, EmblazonedNetheriteItems.BAG, EndericItems.BAG,
                ModBlocks.INFUSED_ALLOY_CHEST, ModBlocks.ENERGETIC_DIAMOND_CHEST, ModBlocks.EMBLAZONED_CHEST, ModBlocks.ENDERIC_CHEST,
                ModBlocks.INFUSED_FURNACE, ModBlocks.ENERGETIC_FURNACE, ModBlocks.EMBLAZONED_FURNACE,
                ModBlocks.INFUSED_CRAFTING_TABLE, ModBlocks.ENERGETIC_CRAFTING_TABLE, ModBlocks.EMBLAZONED_CRAFTING_TABLE, ModBlocks.ENDERIC_CRAFTING_TABLE,
                ModBlocks.ATOMIC_RECONSTRUCTOR, ModBlocks.GRINDING_MACHINE, ModBlocks.PHASE_TRANSFORMER, ModBlocks.PUMP,
                ModBlocks.CHUNK_LOADER,
                ModBlocks.PLANET_FORGE,
                ModItems.CUSTOM_POCKET_PLANET,
                ModBlocks.INFUSED_TANK, ModItems.INFUSED_DOPPELTANK, ModItems.INFUSED_DOPPELCHEST,
                ModBlocks.ENERGETIC_TANK, ModItems.ENERGETIC_DOPPELTANK, ModItems.ENERGETIC_DOPPELCHEST,
                ModBlocks.EMBLAZONED_TANK, ModBlocks.ENDERIC_TANK, ModItems.EMBLAZONED_DOPPELTANK, ModItems.EMBLAZONED_DOPPELCHEST,
                ModItems.INFUSED_PORTABLE_DOPPELCHEST, ModItems.ENERGETIC_PORTABLE_DOPPELCHEST, ModItems.EMBLAZONED_PORTABLE_DOPPELCHEST,
                ModBlocks.QUARRY, ModBlocks.ITEM_COLLECTOR, ModBlocks.LIFE_DRAIN_BEACON, ModBlocks.ADAPTIVE_SPAWNER,
                ModItems.MOB_BOTTLE,
                ModBlocks.TRANSPORT_PIPE, ModItems.FILTER, ModItems.INFUSED_EXTRACTOR, ModItems.ENERGETIC_EXTRACTOR, ModItems.EMBLAZONED_EXTRACTOR,
                ModItems.DEPOSITOR, ModItems.ENERGETIC_DEPOSITOR, ModItems.EMBLAZONED_DEPOSITOR, ModItems.WIRELESS_PIPE_LINK,
                ModItems.CRAFTING_PATTERN, ModItems.ENDERIC_EXTRACTOR, ModItems.ENDERIC_DEPOSITOR, ModBlocks.AUTOCRAFTER,
                ModItems.STORAGE_CONNECTOR, ModItems.REMOTE_STORAGE_CONNECTOR,
                ModBlocks.INFUSED_BOOKSHELF, ModBlocks.ENERGETIC_DIAMOND_BOOKSHELF, ModBlocks.EMBLAZONED_BOOKSHELF,
                ModBlocks.ENDERIC_BOOKSHELF, ModBlocks.INFUSED_ENCHANTED_BOOK_SHOP,
                ModBlocks.ENERGETIC_ENCHANTED_BOOK_SHOP, ModBlocks.EMBLAZONED_BOOK_SHOP, ModBlocks.ENDERIC_BOOK_SHOP,
                ModBlocks.WITHERPROOF_BLOCK, ModBlocks.WITHERPROOF_GLASS, ModBlocks.PASSABLE_WITHERPROOF_BLOCK,
                ModBlocks.PASSABLE_WITHERPROOF_GLASS, ModItems.RECHARGEABLE_COAL, ModItems.MINI_COAL,
                ModItems.MINI_CHARCOAL, ModBlocks.ENERGETIC_SOIL, ModBlocks.WARDBLOOM, ModBlocks.TETHERBLOOM,
                ModItems.WARDBLOOM_WAX, ModItems.TETHERBLOOM_WAX, ModItems.INFUSED_CARROT,
                ModItems.RAW_MUTATED_PORK, ModItems.COOKED_MUTATED_PORK, ModItems.POTION_OF_MUTATION,
                ModItems.MUTATED_PIG_SPAWN_EGG, ModItems.BLUE_CREEPER_SPAWN_EGG, ModItems.BLACK_PHILLIP_SPAWN_EGG,
                ModItems.GOLDEN_SEBRIGHT_SPAWN_EGG, ModItems.SILVER_SEBRIGHT_SPAWN_EGG
        );
        // Each compressed cobblestone block goes through addItems individually, in the order the
        // array or collection holds them.
        for (var block : ModBlocks.COMPRESSED_COBBLESTONE) {
            addItems(entries, block);
        }
        // Cybernetic pieces and modules bypass addItems, so they are filtered by content only and
        // never by Cybernetics.legacy.
        for (var piece : Cybernetics.PIECES) {
            if (GameplayConfig.content(piece.item())) entries.accept(piece.item());
        }
        for (var module : Cybernetics.MODULES) {
            if (GameplayConfig.content(module.item())) entries.accept(module.item());
        }
        // Deep storage goes in directly after the content check.
        if (GameplayConfig.content(ModBlocks.DEEP_STORAGE)) entries.accept(ModBlocks.DEEP_STORAGE);
        // The five Enderic items already passed to addItems in the tool list above are skipped
        // here, so they are not accepted a second time.
        for (var item : EndericItems.ALL) {
            if (!List.of(EndericItems.WAND, EndericItems.TELEPORT_STAFF, EndericItems.TRAVEL_STAFF,
                    EndericItems.XP_BANK, EndericItems.BAG).contains(item) && GameplayConfig.content(item)) {
                entries.accept(item);
            }
        }
        // The solar blocks are listed explicitly in this order, and each is included only when its
        // content is enabled.
        for (var block : List.of(SolarContent.SHIELD, SolarContent.COMPRESSOR, SolarContent.HARVESTER,
                SolarContent.CONTROL, SolarContent.BATTERY)) {
            if (GameplayConfig.content(block)) entries.accept(block);
        }
        // End content blocks are listed through their item forms next to the plain items, and all
        // of them pass the same content check.
        for (var item : List.of(EndContent.RAW_ENDIUM, EndContent.INGOT, EndContent.NUGGET, EndContent.DUST,
                EndContent.CRYSTAL, EndContent.ORE.asItem(), EndContent.CRYSTAL_ORE.asItem(),
                EndContent.METAL_BLOCK.asItem(), EndContent.CRYSTAL_BLOCK.asItem(), EndContent.PIRATE_EGG)) {
            if (GameplayConfig.content(item)) entries.accept(item);
        }
        // Adds the love potion as drinkable, splash and lingering stacks. Because they are vanilla
        // potion items, each one forms its own family at the end of the tab, unless an earlier
        // entry has the same registry path.
        if (GameplayConfig.feature("potion_of_love")) {
            entries.accept(PotionContents.createItemStack(Items.POTION, ModPotions.LOVE_POTION));
            entries.accept(PotionContents.createItemStack(Items.SPLASH_POTION, ModPotions.LOVE_POTION));
            entries.accept(PotionContents.createItemStack(Items.LINGERING_POTION, ModPotions.LOVE_POTION));
        }
    }

    /**
     * Accepts each item only if the config enables it and Cybernetics does not mark its item form
     * as legacy. An empty argument list accepts nothing. Both the vanilla tab hooks and the
     * capturing lambda in addIxraVoItems feed through this method.
     */
    private static void addItems(CreativeModeTab.Output entries, ItemLike... items) {
        for (var item : items) {
            if (GameplayConfig.content(item) && !Cybernetics.legacy(item.asItem())) entries.accept(item);
        }
    }

    /**
     * Builds an identifier in the mod namespace; for example, id("experience_works") gives
     * experience_works:experience_works.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
