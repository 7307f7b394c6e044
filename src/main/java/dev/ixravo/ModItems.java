/*
 * Creates every item of the mod and adds it to the game's item registry as a side effect of
 * loading this class. Each public static field holds the registered Item, built from an
 * Item.Properties whose id matches the registry key it is registered under. Java runs static field
 * initializers in the order they appear. So a field that a later initializer reads (the alloy
 * ingot for shield and bow repair, the alloy armor material, the paxel tag, the home-teleporter
 * key) must stay above its user, or it would still be null when read. The private helpers share
 * the key() naming and differ mainly in the properties and item class they build; several also
 * read tunable numbers from GameplayConfig while registering.
 */
package dev.ixravo;

import dev.ixravo.autocrafting.PatternItem;
import dev.ixravo.block.StorageChestBlockEntity;
import dev.ixravo.block.WaxRuneBlock;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.fluid.ModFluids;
import dev.ixravo.item.BuildingWandItem;
import dev.ixravo.item.CheatedDaldaLorItem;
import dev.ixravo.item.DoppelStorageItem;
import dev.ixravo.item.DungeonCompassItem;
import dev.ixravo.item.ExperienceArmorItem;
import dev.ixravo.item.HeartContainerItem;
import dev.ixravo.item.ExperienceBowItem;
import dev.ixravo.item.ExperienceCrystalItem;
import dev.ixravo.item.ExperienceFoodItem;
import dev.ixravo.item.ExperienceHammerPaxelItem;
import dev.ixravo.item.ExperiencePaxelItem;
import dev.ixravo.item.ExperienceSwordItem;
import dev.ixravo.item.ExperienceToolItem;
import dev.ixravo.item.ExplorersCompassItem;
import dev.ixravo.item.GoatMeatItem;
import dev.ixravo.item.GoblinDungeonCompassItem;
import dev.ixravo.item.GreenTorchItem;
import dev.ixravo.item.HomeTeleporterItem;
import dev.ixravo.item.IncineratorItem;
import dev.ixravo.item.InfusedAlloyBucketItem;
import dev.ixravo.item.InfusedCarrotItem;
import dev.ixravo.item.ItemMagnet;
import dev.ixravo.item.LunchContainerItem;
import dev.ixravo.item.MiningBagItem;
import dev.ixravo.item.MobBottleItem;
import dev.ixravo.item.MutationPotionItem;
import dev.ixravo.item.NaturesHornItem;
import dev.ixravo.item.NexusPortalOrbItem;
import dev.ixravo.item.PipeAttachmentItem;
import dev.ixravo.item.PipeFilterItem;
import dev.ixravo.item.PocketPlanetItem;
import dev.ixravo.item.PortableCraftingTableItem;
import dev.ixravo.item.PortableDoppelchestItem;
import dev.ixravo.item.PortableFurnaceItem;
import dev.ixravo.item.PortalOrbItem;
import dev.ixravo.item.PowerCrystalItem;
import dev.ixravo.item.RechargeableCoalItem;
import dev.ixravo.item.StickyNetItem;
import dev.ixravo.item.TetherbloomDustItem;
import dev.ixravo.item.ThrowableTorchItem;
import dev.ixravo.item.ToolBagItem;
import dev.ixravo.item.TravelStaffItem;
import dev.ixravo.item.VisorItem;
import dev.ixravo.item.WaxCrayonItem;
import dev.ixravo.item.WaybackDustItem;
import dev.ixravo.item.XpBankItem;
import dev.ixravo.logistics.WirelessPipeLinkItem;
import dev.ixravo.storage.StorageConnectorItem;
import dev.ixravo.world.PlanetDesign;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.food.Foods;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.providers.number.floats.ContextFloatProviders;
import net.minecraft.world.level.storage.loot.providers.number.floats.ResolvableFloat;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

/** Registers all of the mod's items. */
public final class ModItems {
	/**
	 * Private and not called anywhere in the class, so no instance is ever made; the class is used
	 * only through its static fields and methods.
	 */
	private ModItems() {
	}

	/**
	 * Plain crafting materials go through registerMaterial, which builds a bare Item with default
	 * properties and no extra components.
	 */
	public static final Item TOOL_ROD = registerMaterial("tool_rod");
	public static final Item HEART_PIECE = registerMaterial("heart_piece");
	/**
	 * key("heart_container") is called twice, once for the registry and once for Properties.setId;
	 * both come from the same path, so the item's id and its registry key agree.
	 */
	public static final Item HEART_CONTAINER = Registry.register(BuiltInRegistries.ITEM, key("heart_container"),
			new HeartContainerItem(new Item.Properties().setId(key("heart_container"))));

	/**
	 * The key is kept in its own field so one ResourceKey feeds both Properties.setId and
	 * Registry.register below.
	 */
	private static final ResourceKey<Item> INFUSED_CRYSTAL_KEY = key("infused_crystal");
	public static final Item INFUSED_CRYSTAL = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_CRYSTAL_KEY,
			new ExperienceCrystalItem(new Item.Properties().setId(INFUSED_CRYSTAL_KEY))
	);

	// Durability-based fuel: starts with 56 of 64 damage and burns for 200 ticks.
	private static final ResourceKey<Item> RECHARGEABLE_COAL_KEY = key("rechargeable_coal");
	/**
	 * Durability 64 with DAMAGE preset to 56 leaves 8 points on a fresh item (64 - 56 = 8). The
	 * COOKING_FUEL component is what gives it a burn time at all.
	 */
	public static final Item RECHARGEABLE_COAL = Registry.register(
			BuiltInRegistries.ITEM,
			RECHARGEABLE_COAL_KEY,
			new RechargeableCoalItem(new Item.Properties().setId(RECHARGEABLE_COAL_KEY)
					.durability(64)
					.component(DataComponents.DAMAGE, 56)
					.component(DataComponents.COOKING_FUEL, new CookingFuel(new ResolvableInt.Constant(200), ResolvableFloat.fromKey(ContextFloatProviders.COOKING_DEFAULT_SPEED_MULTIPLIER))))
	);
	// Small fuels, each burning for 200 ticks.
	public static final Item MINI_COAL = registerSmallFuel("mini_coal");
	/**
	 * Same constant fuel component as MINI_COAL; only the registry path differs.
	 */
	public static final Item MINI_CHARCOAL = registerSmallFuel("mini_charcoal");

	/** Registers a building wand; its reach is read from the gameplay config. */
	static Item registerWand(String name, int wallSize, int stairWidth, int reach, boolean hollowShapes,
			BuildingWandItem.ExchangeTier exchangeTier) {
		// Example: registerWand("infused_building_wand", 5, 3, 24, false, IRON) reads the key
		// wand.infused_building_wand.reach, passing 24 as the default and 1 and 256 as the bounds.
		// Wall size, stair width, the hollow-shape flag and the exchange tier pass through
		// unchanged, and the wand stacks to one.
		ResourceKey<Item> id = key(name);
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new BuildingWandItem(new Item.Properties().setId(id).stacksTo(1),
						wallSize, stairWidth, GameplayConfig.integer("wand." + name + ".reach", reach, 1, 256),
						hollowShapes, exchangeTier)
		);
	}

	/**
	 * Infused tier: 5-wide walls, 3-wide stairs, reach default 24, iron exchange tier, hollow
	 * shapes off.
	 */
	public static final Item INFUSED_BUILDING_WAND = registerWand("infused_building_wand", 5, 3, 24, false,
			BuildingWandItem.ExchangeTier.IRON);

	/**
	 * Energetic tier widens walls to 8 and stairs to 5, doubles the reach default to 48 and raises
	 * the exchange tier to DIAMOND; hollow shapes stay off.
	 */
	public static final Item ENERGETIC_BUILDING_WAND = registerWand("energetic_building_wand", 8, 5, 48, false,
			BuildingWandItem.ExchangeTier.DIAMOND);

	private static final ResourceKey<Item> FILTER_KEY = key("filter");
	/**
	 * Pipe filter with default properties, so it stacks normally.
	 */
	public static final Item FILTER = Registry.register(
			BuiltInRegistries.ITEM,
			FILTER_KEY,
			new PipeFilterItem(new Item.Properties().setId(FILTER_KEY)));

	/**
	 * Extractors pass a nonzero batch, so both batch size and interval become config lookups. The
	 * defaults rise from 1 item every 8 ticks, to 16 every 6, to 64 every 4.
	 */
	public static final Item INFUSED_EXTRACTOR = registerPipeAttachment("infused_extractor", 1, 8);
	public static final Item ENERGETIC_EXTRACTOR = registerPipeAttachment("energetic_extractor", 16, 6);
	public static final Item EMBLAZONED_EXTRACTOR = registerPipeAttachment("emblazoned_extractor", 64, 4);

	/**
	 * Assigned from a helper call, so the link item is registered at this point in the
	 * initialization order.
	 */
	public static final Item WIRELESS_PIPE_LINK = registerWirelessPipeLink();

	private static Item registerWirelessPipeLink() {
		// Builds the same key that key("wireless_pipe_link") would; stacks are limited to one.
		ResourceKey<Item> id = ResourceKey.create(Registries.ITEM, IxraVo.id("wireless_pipe_link"));
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new WirelessPipeLinkItem(new Item.Properties().setId(id).stacksTo(1)));
	}

	/**
	 * Crafting patterns are registered through their own helper, in the same way as the wireless
	 * link above.
	 */
	public static final Item CRAFTING_PATTERN = registerPattern();

	private static Item registerPattern() {
		// Same key construction as key("crafting_pattern"); the stack size of 64 is set
		// explicitly.
		ResourceKey<Item> id = ResourceKey.create(Registries.ITEM, IxraVo.id("crafting_pattern"));
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new PatternItem(new Item.Properties().setId(id).stacksTo(64)));
	}

	// Enderic fittings: interval defaults to 2 ticks and their effect tier is 4.
	public static final Item ENDERIC_EXTRACTOR = registerEndericFitting("enderic_extractor", 64);
	/**
	 * The depositor passes batch 0, which skips the batch lookup and stores 0. Its interval is
	 * still read from config, under pipes.enderic_depositor.interval_ticks.
	 */
	public static final Item ENDERIC_DEPOSITOR = registerEndericFitting("enderic_depositor", 0);

	/**
	 * Differs from registerPipeAttachment in two ways: it hard-codes effect tier 4, and it always
	 * reads the interval from config, even when the batch is 0. A name starting with enderic would
	 * fall to tier 1 under registerPipeAttachment's prefix test. Example: enderic_extractor reads
	 * pipes.enderic_extractor.batch (default 64, bounds 1 to 64) and
	 * pipes.enderic_extractor.interval_ticks (default 2, bounds 1 to 1200).
	 */
	private static Item registerEndericFitting(String name, int batch) {
		ResourceKey<Item> id = ResourceKey.create(Registries.ITEM, IxraVo.id(name));
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new PipeAttachmentItem(new Item.Properties().setId(id),
						batch == 0 ? 0 : GameplayConfig.integer("pipes." + name + ".batch", batch, 1, 64),
						GameplayConfig.integer("pipes." + name + ".interval_ticks", 2, 1, 1200), 4));
	}

	/**
	 * The boolean selects the remote variant; both connectors share StorageConnectorItem and
	 * default stacking.
	 */
	public static final Item STORAGE_CONNECTOR = registerStorageConnector("storage_connector", false);
	public static final Item REMOTE_STORAGE_CONNECTOR = registerStorageConnector("remote_storage_connector", true);

	private static Item registerStorageConnector(String name, boolean remote) {
		// The remote flag goes to the item unchanged; nothing else differs between the two
		// connectors.
		ResourceKey<Item> id = key(name);
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new StorageConnectorItem(new Item.Properties().setId(id), remote));
	}

	/**
	 * Depositors pass batch 0, so their intervals of 8, 6 and 4 ticks are used exactly as given
	 * and never looked up in config.
	 */
	public static final Item DEPOSITOR = registerPipeAttachment("depositor", 0, 8);
	public static final Item ENERGETIC_DEPOSITOR = registerPipeAttachment("energetic_depositor", 0, 6);
	public static final Item EMBLAZONED_DEPOSITOR = registerPipeAttachment("emblazoned_depositor", 0, 4);

	/** Registers one extractor/depositor fitting. A batch of 0 marks a depositor, whose interval is fixed;
	 *  the effect tier follows the name prefix: 1 plain, 2 energetic, 3 emblazoned. */
	private static Item registerPipeAttachment(String name, int batch, int interval) {
		// Traces: ("energetic_extractor", 16, 6) reads pipes.energetic_extractor.batch (default
		// 16, bounds 1 to 64) and pipes.energetic_extractor.interval_ticks (default 6, bounds 1 to
		// 1200), and its prefix gives tier 2. ("emblazoned_depositor", 0, 4) keeps batch 0 and
		// interval 4, with tier 3. Tier and config keys both come from the registry name, so
		// renaming an item changes them.
		ResourceKey<Item> id = key(name);
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new PipeAttachmentItem(new Item.Properties().setId(id),
						batch == 0 ? 0 : GameplayConfig.integer("pipes." + name + ".batch", batch, 1, 64),
						batch == 0 ? interval : GameplayConfig.integer("pipes." + name + ".interval_ticks", interval, 1, 1200),
						name.startsWith("emblazoned") ? 3 : name.startsWith("energetic") ? 2 : 1)
		);
	}

	/**
	 * Shared by MINI_COAL and MINI_CHARCOAL: a plain Item whose only extra is a constant 200-tick
	 * cooking fuel at the default speed multiplier. This is the same fuel value RECHARGEABLE_COAL
	 * gets, but without durability.
	 */
	private static Item registerSmallFuel(String name) {
		ResourceKey<Item> id = key(name);
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new Item(new Item.Properties().setId(id)
						.component(DataComponents.COOKING_FUEL, new CookingFuel(new ResolvableInt.Constant(200),
								ResolvableFloat.fromKey(ContextFloatProviders.COOKING_DEFAULT_SPEED_MULTIPLIER)))));
	}

	/**
	 * The base bank uses the one-argument XpBankItem constructor; the energetic and emblazoned
	 * banks further down pass a capacity and tier through registerXpBank.
	 */
	private static final ResourceKey<Item> XP_BANK_KEY = key("xp_bank");
	public static final Item XP_BANK = Registry.register(
			BuiltInRegistries.ITEM,
			XP_BANK_KEY,
			new XpBankItem(new Item.Properties().setId(XP_BANK_KEY).stacksTo(1))
	);

	private static final ResourceKey<Item> INFUSED_ALLOY_INGOT_KEY = key("infused_alloy_ingot");
	/**
	 * Declared above INFUSED_ALLOY_SHIELD and INFUSED_ALLOY_BOW because both read this field as
	 * their repair material while the class initializes.
	 */
	public static final Item INFUSED_ALLOY_INGOT = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_ALLOY_INGOT_KEY,
			new Item(new Item.Properties().setId(INFUSED_ALLOY_INGOT_KEY))
	);

	/**
	 * 336 durability, repaired with the alloy ingot, and not fire resistant.
	 */
	public static final Item INFUSED_ALLOY_SHIELD = registerShield("infused_alloy_shield", 336,
			INFUSED_ALLOY_INGOT, false);

	/**
	 * Registers a shield with vanilla-like blocking, repairable by {@code repairMaterial}.
	 * {@code fireResistant} makes it survive fire and lava.
	 */
	static Item registerShield(String name, int durability, Item repairMaterial, boolean fireResistant) {
		// The reduction list is built once per call, and the delayed component lambda below
		// captures it.
		ResourceKey<Item> id = key(name);
		// One reduction with an empty type filter, so it covers any damage type inside a 90-degree
		// horizontal angle. Its base of 0 and factor of 1 make the reduced amount equal the full
		// incoming damage.
		List<BlocksAttacks.DamageReduction> reductions = List.of(
				new BlocksAttacks.DamageReduction(90.0F, Optional.empty(),
						0.0F, 1.0F));
		Item.Properties properties = new Item.Properties().setId(id);
		// Item.Properties setters change this same object and return it, so calling fireResistant
		// without using its result still takes effect.
		if (fireResistant) {
			properties.fireResistant();
		}
		// The shield takes the offhand slot and cannot be swapped there by use. BLOCKS_ATTACKS
		// sets a 0.25-second block delay and a disable-cooldown scale of 1. The item damage
		// function (3, 1, 1) sets how much durability is lost per blocked hit. BANNER_PATTERNS
		// starts empty, so a fresh shield carries no patterns.
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new ShieldItem(properties
						.durability(durability)
						.repairable(repairMaterial)
						.equippableUnswappable(EquipmentSlot.OFFHAND)
						// Delayed so the damage type tag can be resolved from the registries.
						.delayedComponent(DataComponents.BLOCKS_ATTACKS, registries -> new BlocksAttacks(
								0.25F, 1.0F, reductions, new BlocksAttacks.ItemDamageFunction(3.0F, 1.0F, 1.0F),
								Optional.of(registries.getOrThrow(DamageTypeTags.BYPASSES_SHIELD)),
								Optional.of(SoundEvents.SHIELD_BLOCK), Optional.of(SoundEvents.SHIELD_BREAK)))
						.component(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY)
						.component(DataComponents.BREAK_SOUND, SoundEvents.SHIELD_BREAK))
		);
	}

	private static final ResourceKey<Item> RAW_INFUSED_ALLOY_KEY = key("raw_infused_alloy");
	/**
	 * Raw alloy is a plain material item with default stacking.
	 */
	public static final Item RAW_INFUSED_ALLOY = Registry.register(
			BuiltInRegistries.ITEM,
			RAW_INFUSED_ALLOY_KEY,
			new Item(new Item.Properties().setId(RAW_INFUSED_ALLOY_KEY))
	);

	private static final ResourceKey<Item> INFUSED_ALLOY_PICKAXE_KEY = key("infused_alloy_pickaxe");
	/**
	 * The alloy tools all use iron's tool material. The two floats are the attack damage bonus and
	 * attack speed, here 1.0 and -2.8 for the pickaxe.
	 */
	public static final Item INFUSED_ALLOY_PICKAXE = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_ALLOY_PICKAXE_KEY,
			new ExperienceToolItem(new Item.Properties().setId(INFUSED_ALLOY_PICKAXE_KEY)
					.pickaxe(ToolMaterial.IRON, 1.0F, -2.8F))
	);

	private static final ResourceKey<Item> INFUSED_ALLOY_SHOVEL_KEY = key("infused_alloy_shovel");
	/**
	 * Shovel: iron material with damage bonus 1.5 and attack speed -3.0.
	 */
	public static final Item INFUSED_ALLOY_SHOVEL = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_ALLOY_SHOVEL_KEY,
			new ExperienceToolItem(new Item.Properties().setId(INFUSED_ALLOY_SHOVEL_KEY)
					.shovel(ToolMaterial.IRON, 1.5F, -3.0F))
	);

	private static final ResourceKey<Item> INFUSED_ALLOY_AXE_KEY = key("infused_alloy_axe");
	/**
	 * Axe: iron material with damage bonus 6.0 and attack speed -3.1.
	 */
	public static final Item INFUSED_ALLOY_AXE = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_ALLOY_AXE_KEY,
			new ExperienceToolItem(new Item.Properties().setId(INFUSED_ALLOY_AXE_KEY)
					.axe(ToolMaterial.IRON, 6.0F, -3.1F))
	);

	private static final ResourceKey<Item> INFUSED_ALLOY_HOE_KEY = key("infused_alloy_hoe");
	/**
	 * Hoe: a negative damage bonus of -2.0 with attack speed -1.0.
	 */
	public static final Item INFUSED_ALLOY_HOE = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_ALLOY_HOE_KEY,
			new ExperienceToolItem(new Item.Properties().setId(INFUSED_ALLOY_HOE_KEY)
					.hoe(ToolMaterial.IRON, -2.0F, -1.0F))
	);

	private static final ResourceKey<Item> INFUSED_ALLOY_PAXEL_KEY = key("infused_alloy_paxel");

	// Paxels mine every block in the mod's mineable/paxel block tag.
	static final TagKey<Block> PAXEL_MINEABLE = TagKey.create(Registries.BLOCK,
			IxraVo.id("mineable/paxel"));
	/**
	 * tool() with the paxel tag lets the item mine every block in that tag at iron's speed. It
	 * uses damage bonus 1.0, attack speed -2.8 and 0.0 seconds of blocking disable.
	 */
	public static final Item INFUSED_ALLOY_PAXEL = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_ALLOY_PAXEL_KEY,
			new ExperiencePaxelItem(new Item.Properties().setId(INFUSED_ALLOY_PAXEL_KEY)
					.tool(ToolMaterial.IRON, PAXEL_MINEABLE, 1.0F, -2.8F, 0.0F))
	);

	// Hammer paxel: a heavier paxel with nine times the iron durability.
	private static final ResourceKey<Item> INFUSED_ALLOY_HAMMER_PAXEL_KEY = key("infused_alloy_hammer_paxel");
	/**
	 * durability() comes after tool(), which sets iron's durability itself, so this later call
	 * replaces it. With iron's 250, the hammer paxel gets 2250.
	 */
	public static final Item INFUSED_ALLOY_HAMMER_PAXEL = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_ALLOY_HAMMER_PAXEL_KEY,
			new ExperienceHammerPaxelItem(new Item.Properties().setId(INFUSED_ALLOY_HAMMER_PAXEL_KEY)
					.tool(ToolMaterial.IRON, PAXEL_MINEABLE, 2.0F, -3.1F, 0.0F)
					.durability(ToolMaterial.IRON.durability() * 9))
	);

	private static final ResourceKey<Item> INFUSED_ALLOY_SWORD_KEY = key("infused_alloy_sword");
	/**
	 * Iron sword stats with damage bonus 3.0 and attack speed -2.4; the trailing float is a
	 * separate ExperienceSwordItem constructor argument.
	 */
	public static final Item INFUSED_ALLOY_SWORD = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_ALLOY_SWORD_KEY,
			new ExperienceSwordItem(new Item.Properties().setId(INFUSED_ALLOY_SWORD_KEY)
					.sword(ToolMaterial.IRON, 3.0F, -2.4F),
					0.1F)
	);

	// Iron's armor stats with its own repair tag and equipment asset.
	private static final ArmorMaterial INFUSED_ALLOY_INGOT_ARMOR = new ArmorMaterial(
			ArmorMaterials.IRON.durability(),
			ArmorMaterials.IRON.defense(),
			ArmorMaterials.IRON.enchantmentValue(),
			ArmorMaterials.IRON.equipSound(),
			ArmorMaterials.IRON.toughness(),
			ArmorMaterials.IRON.knockbackResistance(),
			TagKey.create(Registries.ITEM, IxraVo.id("repairs_infused_alloy_armor")),
			ResourceKey.create(EquipmentAssets.ROOT_ID, IxraVo.id("infused_alloy"))
	);

	/**
	 * Must stay below INFUSED_ALLOY_INGOT_ARMOR, which it reads. The four pieces differ only in
	 * ArmorType, and their INFUSED_ALLOY tier is not one that registerArmor makes fire resistant.
	 */
	public static final Item INFUSED_ALLOY_HELMET =
			registerArmor("infused_alloy_helmet", ArmorType.HELMET, INFUSED_ALLOY_INGOT_ARMOR, ExperienceArmorItem.Tier.INFUSED_ALLOY);
	public static final Item INFUSED_ALLOY_CHESTPLATE =
			registerArmor("infused_alloy_chestplate", ArmorType.CHESTPLATE, INFUSED_ALLOY_INGOT_ARMOR, ExperienceArmorItem.Tier.INFUSED_ALLOY);
	public static final Item INFUSED_ALLOY_LEGGINGS =
			registerArmor("infused_alloy_leggings", ArmorType.LEGGINGS, INFUSED_ALLOY_INGOT_ARMOR, ExperienceArmorItem.Tier.INFUSED_ALLOY);
	public static final Item INFUSED_ALLOY_BOOTS =
			registerArmor("infused_alloy_boots", ArmorType.BOOTS, INFUSED_ALLOY_INGOT_ARMOR, ExperienceArmorItem.Tier.INFUSED_ALLOY);

	// Infused carrot: edible, and plants the infused carrots crop.
	private static final ResourceKey<Item> INFUSED_CARROT_KEY = key("infused_carrot");
	/**
	 * Reading ModBlocks.INFUSED_CARROTS initializes ModBlocks first if it has not run yet. Food
	 * gives nutrition 3 and saturation 0.6 and is not always edible.
	 */
	public static final Item INFUSED_CARROT = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_CARROT_KEY,
			new InfusedCarrotItem(ModBlocks.INFUSED_CARROTS, new Item.Properties().setId(INFUSED_CARROT_KEY)
					.food(new FoodProperties(3, 0.6F, false)))
	);

	// Cooked goat meat is twice as filling as cooked beef.
	public static final Item RAW_GOAT_MEAT = registerGoatMeat("raw_goat_meat", false);
	/**
	 * Worked: vanilla cooked beef has nutrition 8, so cooked goat meat gets 16, and its saturation
	 * is likewise doubled.
	 */
	public static final Item COOKED_GOAT_MEAT = registerGoatMeat("cooked_goat_meat", true);

	/**
	 * key(name) is called twice, for Properties.setId and for registration; both give equal keys
	 * from the same path. The cooked flag selects the food values and is also passed on to
	 * GoatMeatItem.
	 */
	private static Item registerGoatMeat(String name, boolean cooked) {
		Item.Properties properties = new Item.Properties()
				.setId(key(name))
				.food(cooked
						? new FoodProperties(Foods.COOKED_BEEF.nutrition() * 2, Foods.COOKED_BEEF.saturation() * 2.0F, false)
						: new FoodProperties(2, 1.2F, false));
		// The raw branch uses fixed values, nutrition 2 and saturation 1.2, rather than anything
		// derived from beef.
		return Registry.register(BuiltInRegistries.ITEM, key(name), new GoatMeatItem(properties, cooked));
	}

	private static final ResourceKey<Item> RAW_MUTATED_PORK_KEY = key("raw_mutated_pork");
	/**
	 * Raw and cooked mutated pork differ in food values (3 and 0.3 against 8 and 0.8) and in the
	 * integer handed to ExperienceFoodItem, 0 for raw and 26 for cooked.
	 */
	public static final Item RAW_MUTATED_PORK = Registry.register(
			BuiltInRegistries.ITEM,
			RAW_MUTATED_PORK_KEY,
			new ExperienceFoodItem(
					new Item.Properties().setId(RAW_MUTATED_PORK_KEY)
							.food(new FoodProperties(3, 0.3F, false)),
					0));
	private static final ResourceKey<Item> COOKED_MUTATED_PORK_KEY = key("cooked_mutated_pork");
	public static final Item COOKED_MUTATED_PORK = Registry.register(
			BuiltInRegistries.ITEM,
			COOKED_MUTATED_PORK_KEY,
			new ExperienceFoodItem(
					new Item.Properties().setId(COOKED_MUTATED_PORK_KEY)
							.food(new FoodProperties(8, 0.8F, false)),
					26));

	private static final ResourceKey<Item> POTION_OF_MUTATION_KEY = key("potion_of_mutation");
	/**
	 * Stacks up to 16.
	 */
	public static final Item POTION_OF_MUTATION = Registry.register(
			BuiltInRegistries.ITEM,
			POTION_OF_MUTATION_KEY,
			new MutationPotionItem(new Item.Properties().setId(POTION_OF_MUTATION_KEY).stacksTo(16))
	);

	private static final ResourceKey<Item> MUTATED_PIG_SPAWN_EGG_KEY = key("mutated_pig_spawn_egg");
	/**
	 * spawnEgg(ModEntities.MUTATED_PIG) ties the egg to that entity type; the spawnEgg helper
	 * further down builds the other eggs the same way.
	 */
	public static final Item MUTATED_PIG_SPAWN_EGG = Registry.register(
			BuiltInRegistries.ITEM,
			MUTATED_PIG_SPAWN_EGG_KEY,
			new SpawnEggItem(new Item.Properties().setId(MUTATED_PIG_SPAWN_EGG_KEY).spawnEgg(ModEntities.MUTATED_PIG))
	);

	private static final ResourceKey<Item> INFUSED_ALLOY_BUCKET_KEY = key("infused_alloy_bucket");
	/**
	 * Built with Fluids.EMPTY as the empty alloy bucket. The bottomless buckets below reuse
	 * InfusedAlloyBucketItem with water and lava.
	 */
	public static final Item INFUSED_ALLOY_BUCKET = Registry.register(
			BuiltInRegistries.ITEM,
			INFUSED_ALLOY_BUCKET_KEY,
			new InfusedAlloyBucketItem(Fluids.EMPTY, new Item.Properties().setId(INFUSED_ALLOY_BUCKET_KEY).stacksTo(1))
	);

	/**
	 * Through registerBucket: single-stack alloy buckets that already hold their fluid.
	 */
	public static final Item BOTTOMLESS_WATER_BUCKET = registerBucket("bottomless_water_bucket", Fluids.WATER);
	public static final Item BOTTOMLESS_LAVA_BUCKET = registerBucket("bottomless_lava_bucket", Fluids.LAVA);

	/**
	 * Single-stack PowerCrystalItem registered through its helper at this point in the order.
	 */
	public static final Item POWER_CRYSTAL = registerPowerCrystal();
	private static final ResourceKey<Item> XP_TORCH_KEY = key("xp_torch");
	/**
	 * Registry path xp_torch, built from GreenTorchItem and limited to one per stack.
	 */
	public static final Item XP_TORCH = Registry.register(
			BuiltInRegistries.ITEM,
			XP_TORCH_KEY,
			new GreenTorchItem(new Item.Properties().setId(XP_TORCH_KEY).stacksTo(1))
	);

	/**
	 * The key for mob_bottle is built inline twice, both times from the same path.
	 */
	public static final Item MOB_BOTTLE = Registry.register(
			BuiltInRegistries.ITEM,
			key("mob_bottle"),
			new MobBottleItem(new Item.Properties().setId(key("mob_bottle"))));

	private static final ResourceKey<Item> NATURES_HORN_KEY = key("natures_horn");
	/**
	 * Single-stack horn item with no extra components.
	 */
	public static final Item NATURES_HORN = Registry.register(
			BuiltInRegistries.ITEM,
			NATURES_HORN_KEY,
			new NaturesHornItem(new Item.Properties().setId(NATURES_HORN_KEY).stacksTo(1))
	);

	/**
	 * Registered as tethering_flame but built with StickyNetItem, the same class STICKY_NET uses.
	 */
	public static final Item TETHERING_FLAME = Registry.register(
			BuiltInRegistries.ITEM,
			key("tethering_flame"),
			new StickyNetItem(new Item.Properties().setId(key("tethering_flame"))));

	/**
	 * Each crayon has 64 durability and is given its rune block from ModBlocks, which is
	 * initialized first if needed.
	 */
	public static final Item WARDING_WAX_CRAYON = registerCrayon("warding_wax_crayon", ModBlocks.WARDING_RUNE);
	public static final Item TETHERING_WAX_CRAYON = registerCrayon("tethering_wax_crayon", ModBlocks.TETHERING_RUNE);

	private static Item registerCrayon(String name, WaxRuneBlock rune) {
		ResourceKey<Item> id = key(name);
		// The durability is fixed at 64 for every crayon; only the name and rune vary.
		return Registry.register(BuiltInRegistries.ITEM, id,
				new WaxCrayonItem(new Item.Properties().setId(id).durability(64), rune));
	}

	/**
	 * Default properties, so throwable torches stack normally.
	 */
	public static final Item THROWABLE_TORCH = Registry.register(
			BuiltInRegistries.ITEM,
			key("throwable_torch"),
			new ThrowableTorchItem(new Item.Properties().setId(key("throwable_torch")))
	);

	private static final ResourceKey<Item> STICKY_NET_KEY = key("sticky_net");
	/**
	 * Sticky net with default stacking; it shares its item class with TETHERING_FLAME.
	 */
	public static final Item STICKY_NET = Registry.register(
			BuiltInRegistries.ITEM,
			STICKY_NET_KEY,
			new StickyNetItem(new Item.Properties().setId(STICKY_NET_KEY))
	);

	/**
	 * Tiers run from 1 to 3. The true flag marks the teleportation line; false marks the
	 * travelling staffs below.
	 */
	public static final Item INFUSED_STAFF_OF_TELEPORTATION =
			registerStaff("infused_staff_of_teleportation", 1, true);
	public static final Item ENERGETIC_STAFF_OF_TELEPORTATION =
			registerStaff("energetic_staff_of_teleportation", 2, true);
	public static final Item EMBLAZONED_TELEPORT_STAFF =
			registerStaff("emblazoned_staff_of_teleportation", 3, true);

	public static final Item INFUSED_STAFF_OF_TRAVELLING =
			registerStaff("infused_staff_of_travelling", 1, false);
	public static final Item ENERGETIC_STAFF_OF_TRAVELLING =
			registerStaff("energetic_staff_of_travelling", 2, false);
	public static final Item EMBLAZONED_TRAVEL_STAFF =
			registerStaff("emblazoned_staff_of_travelling", 3, false);

	/**
	 * All six staffs share TravelStaffItem and differ only in tier and the teleport flag; each
	 * stacks to one.
	 */
	static Item registerStaff(String name, int tier, boolean teleport) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new TravelStaffItem(new Item.Properties().setId(id).stacksTo(1), tier, teleport));
	}

	private static final ResourceKey<Item> MAGNET_KEY = key("xp_and_item_magnet");
	/**
	 * Registry path xp_and_item_magnet, built as a single-stack ItemMagnet.
	 */
	public static final Item XP_AND_ITEM_MAGNET = Registry.register(
			BuiltInRegistries.ITEM,
			MAGNET_KEY,
			new ItemMagnet(new Item.Properties().setId(MAGNET_KEY).stacksTo(1))
	);

	/**
	 * Basic bag: capacity 18 with the single-type flag on. The energetic bag triples the capacity
	 * to 54 and turns the flag off.
	 */
	public static final Item MINING_BAG = registerBag("mining_bag", 18, true);

	public static final Item ENERGETIC_MINING_BAG = registerBag("energetic_mining_bag", 54, false);

	static Item registerBag(String name, int capacity, boolean singleType) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new MiningBagItem(new Item.Properties().setId(id).stacksTo(1), capacity, singleType));
	}

	private static final ResourceKey<Item> PORTABLE_FURNACE_KEY = key("portable_furnace");
	/**
	 * The portable furnace, incinerator and tool bag are single-stack items with no extra
	 * components.
	 */
	public static final Item PORTABLE_FURNACE = Registry.register(
			BuiltInRegistries.ITEM,
			PORTABLE_FURNACE_KEY,
			new PortableFurnaceItem(new Item.Properties().setId(PORTABLE_FURNACE_KEY).stacksTo(1))
	);

	private static final ResourceKey<Item> INCINERATOR_KEY = key("incinerator");
	public static final Item INCINERATOR = Registry.register(
			BuiltInRegistries.ITEM,
			INCINERATOR_KEY,
			new IncineratorItem(new Item.Properties().setId(INCINERATOR_KEY).stacksTo(1))
	);

	private static final ResourceKey<Item> TOOL_BAG_KEY = key("tool_bag");
	public static final Item TOOL_BAG = Registry.register(
			BuiltInRegistries.ITEM,
			TOOL_BAG_KEY,
			new ToolBagItem(new Item.Properties().setId(TOOL_BAG_KEY).stacksTo(1))
	);

	/**
	 * The lunch bag holds 32 and the lunchbox 128, a fourfold step; both stack to one.
	 */
	public static final Item LUNCH_BAG = registerLunch("lunch_bag", 32);
	public static final Item LUNCHBOX = registerLunch("lunchbox", 128);
	private static Item registerLunch(String name, int capacity) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new LunchContainerItem(new Item.Properties().setId(id).stacksTo(1), capacity));
	}

	/**
	 * Portable crafting tables pass tier 0 for the basic table and 4 for the remote table.
	 */
	public static final Item BASIC_PORTABLE_CRAFTING_TABLE = registerTieredPortable(
			"basic_portable_crafting_table", 0);

	public static final Item REMOTE_CRAFTING_TABLE = registerTieredPortable("remote_crafting_table", 4);

	private static Item registerTieredPortable(String name, int tier) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new PortableCraftingTableItem(new Item.Properties().setId(id).stacksTo(1), tier));
	}

	/**
	 * The glider and infused elytra differ in durability (128 against 432) and asset. The armored
	 * elytra instead reads INFUSED_ALLOY_INGOT_ARMOR, so that field has to be initialized above.
	 */
	public static final Item GLIDER = registerElytra("glider", 128, equipmentAsset("glider"));
	public static final Item INFUSED_ELYTRA = registerElytra("infused_elytra", 432, equipmentAsset("infused_elytra"));
	public static final Item INFUSED_ARMORED_ELYTRA =
			registerArmoredElytra("infused_armored_elytra", INFUSED_ALLOY_INGOT_ARMOR, ExperienceArmorItem.Tier.INFUSED_ALLOY);

	/**
	 * Dusts are plain materials from registerMaterial.
	 */
	public static final Item IRON_DUST = registerMaterial("iron_dust");
	public static final Item GOLD_DUST = registerMaterial("gold_dust");
	public static final Item COPPER_DUST = registerMaterial("copper_dust");
	public static final Item INFUSED_ALLOY_DUST = registerMaterial("infused_alloy_dust");
	public static final Item NETHERITE_DUST = registerMaterial("netherite_dust");
	public static final Item EMBLAZONED_NETHERITE_DUST = registerMaterial("emblazoned_netherite_dust");

	/**
	 * Declared here but first read by HOME_TELEPORTER further down, so it must stay above that
	 * field.
	 */
	private static final ResourceKey<Item> HOME_TELEPORTER_KEY = key("home_teleporter");

	/**
	 * The emblazoned capacity of 22320 is four times the energetic 5580; the tiers are 2 and 3.
	 */
	public static final Item ENERGETIC_XP_BANK = registerXpBank("energetic_xp_bank", 5580, 2);
	public static final Item EMBLAZONED_XP_BANK = registerXpBank("emblazoned_xp_bank", 22320, 3);

	/**
	 * Uses the three-argument XpBankItem constructor with capacity and tier; one per stack.
	 */
	static Item registerXpBank(String name, int capacity, int tier) {
		ResourceKey<Item> id = key(name);
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new XpBankItem(new Item.Properties().setId(id).stacksTo(1), capacity, tier)
		);
	}

	/**
	 * Builds the same key that key("atomic_soup_bucket") would. craftRemainder leaves an empty
	 * vanilla bucket when the filled bucket is used as a crafting ingredient.
	 */
	private static Item registerSoupBucket() {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, IxraVo.id("atomic_soup_bucket"));
		return Registry.register(
				BuiltInRegistries.ITEM,
				key,
				new BucketItem(ModFluids.ATOMIC_SOUP, new Item.Properties().setId(key).stacksTo(1).craftRemainder(Items.BUCKET)));
	}
	/**
	 * Reading ModFluids.ATOMIC_SOUP inside the helper initializes ModFluids first if needed.
	 */
	public static final Item ATOMIC_SOUP_BUCKET = registerSoupBucket();

	/**
	 * Same shape as registerSoupBucket, for the liquid XP fluid.
	 */
	private static Item registerXpBucket() {
		ResourceKey<Item> id = key("liquid_xp_bucket");
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new BucketItem(ModFluids.LIQUID_XP, new Item.Properties().setId(id).stacksTo(1).craftRemainder(Items.BUCKET)));
	}
	public static final Item LIQUID_XP_BUCKET = registerXpBucket();

	/**
	 * Uses the key declared earlier and the one-argument constructor, unlike the tethered variant
	 * below.
	 */
	public static final Item HOME_TELEPORTER = Registry.register(
			BuiltInRegistries.ITEM,
			HOME_TELEPORTER_KEY,
			new HomeTeleporterItem(new Item.Properties().setId(HOME_TELEPORTER_KEY).stacksTo(1))
	);

	private static final ResourceKey<Item> TETHERED_HOME_TELEPORTER_KEY = key("tethered_teleporter");
	/**
	 * Registry path tethered_teleporter. Durability 4 and the extra true argument set it apart
	 * from HOME_TELEPORTER.
	 */
	public static final Item TETHERED_HOME_TELEPORTER = Registry.register(
			BuiltInRegistries.ITEM,
			TETHERED_HOME_TELEPORTER_KEY,
			new HomeTeleporterItem(new Item.Properties().setId(TETHERED_HOME_TELEPORTER_KEY).durability(4), true)
	);

	/**
	 * The three visor tiers share registerVisor and differ only in name, which also names their
	 * equipment asset.
	 */
	public static final Item VISOR = registerVisor("visor");
	public static final Item ENERGETIC_VISOR = registerVisor("energetic_visor");
	public static final Item EMBLAZONED_VISOR = registerVisor("emblazoned_visor");

	/**
	 * The one-argument registerAugment picks the slot from the name.
	 */
	public static final Item POWERED_EXOSKELETON_LEGS = registerAugment("powered_exoskeleton_legs");
	public static final Item ACHILLES_HEELS = registerAugment("achilles_heels");
	private static final ResourceKey<Item> CHEATED_TREE_KEY = key("cheated_recipe_tree");
	/**
	 * Single-stack CheatedDaldaLorItem registered under the path cheated_recipe_tree.
	 */
	public static final Item CHEATED_RECIPE_TREE = Registry.register(
			BuiltInRegistries.ITEM, CHEATED_TREE_KEY,
			new CheatedDaldaLorItem(new Item.Properties().setId(CHEATED_TREE_KEY).stacksTo(1)));

	/**
	 * Shield cores pass CHEST explicitly to the two-argument registerAugment.
	 */
	public static final Item SHIELD_CORE = registerAugment("shield_core", EquipmentSlot.CHEST);
	public static final Item INFUSED_SHIELD_CORE = registerAugment("infused_shield_core", EquipmentSlot.CHEST);
	public static final Item ENERGETIC_SHIELD_CORE = registerAugment("energetic_shield_core", EquipmentSlot.CHEST);
	public static final Item EMBLAZONED_SHIELD_CORE = registerAugment("emblazoned_shield_core", EquipmentSlot.CHEST);

	// Default: boots (the Achilles' Heels slot); the Powered Exoskeleton Legs ride the leggings.
	private static Item registerAugment(String name) {
		// Only the exact name powered_exoskeleton_legs gets LEGS; every other name, such as
		// achilles_heels, gets FEET.
		return registerAugment(name, name.equals("powered_exoskeleton_legs")
				? EquipmentSlot.LEGS : EquipmentSlot.FEET);
	}

	/**
	 * A plain Item made wearable by an EQUIPPABLE component. The asset key reuses the item id's
	 * identifier, so an item and its equipment asset share the same namespace and path.
	 */
	private static Item registerAugment(String name, EquipmentSlot slot) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new Item(new Item.Properties().setId(id).stacksTo(1)
						.component(DataComponents.EQUIPPABLE, Equippable.builder(slot)
								.setAsset(ResourceKey.create(EquipmentAssets.ROOT_ID, id.identifier()))
								.build())));
	}

	private static Item registerVisor(String name) {
		ResourceKey<Item> id = key(name);
		// Same naming rule as registerAugment: the asset key's identifier is the item's own.
		ResourceKey<EquipmentAsset> asset = ResourceKey.create(EquipmentAssets.ROOT_ID, id.identifier());
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new VisorItem(new Item.Properties().setId(id).stacksTo(1)
						.component(DataComponents.EQUIPPABLE, Equippable.builder(EquipmentSlot.HEAD)
								.setAsset(asset)
								.build())));
	}

	private static final ResourceKey<Item> PORTAL_ORB_KEY = key("portal_orb");
	/**
	 * The portal orbs are single-stack items with no extra components.
	 */
	public static final Item PORTAL_ORB = Registry.register(
			BuiltInRegistries.ITEM,
			PORTAL_ORB_KEY,
			new PortalOrbItem(new Item.Properties().setId(PORTAL_ORB_KEY).stacksTo(1))
	);
	private static final ResourceKey<Item> NEXUS_PORTAL_ORB_KEY = key("nexus_portal_orb");
	/**
	 * Same shape as PORTAL_ORB, with its own item class.
	 */
	public static final Item NEXUS_PORTAL_ORB = Registry.register(
			BuiltInRegistries.ITEM,
			NEXUS_PORTAL_ORB_KEY,
			new NexusPortalOrbItem(new Item.Properties().setId(NEXUS_PORTAL_ORB_KEY).stacksTo(1))
	);

	// ── Pocket planet ─────────────────────────────────────────────────────────────────────────────
	public static final Item CUSTOM_POCKET_PLANET = registerPocketPlanet("custom_pocket_planet", "overworld");
	/**
	 * Preset names become ids through IxraVo.id. The custom and overworld planets both use the
	 * overworld preset, and only custom_pocket_planet gets seeded data.
	 */
	public static final Item POCKET_PLANET = registerPocketPlanet("pocket_planet", "cobblestone");
	public static final Item OVERWORLD_POCKET_PLANET = registerPocketPlanet("overworld_pocket_planet", "overworld");
	public static final Item FLAT_POCKET_PLANET = registerPocketPlanet("flat_pocket_planet", "flat");
	public static final Item VOID_POCKET_PLANET = registerPocketPlanet("void_pocket_planet", "void");
	public static final Item MINING_POCKET_PLANET = registerPocketPlanet("mining_pocket_planet", "mining");

	// The custom planet starts with the default planet design in its custom data.
	private static Item registerPocketPlanet(String name, String preset) {
		ResourceKey<Item> id = key(name);
		Item.Properties properties = new Item.Properties().setId(id).stacksTo(1);
		// Exact name match, so every other planet gets no CUSTOM_DATA.
		if (name.equals("custom_pocket_planet")) {
			CompoundTag seed = new CompoundTag();
			// The design is encoded once, at registration, and attached as a default component of
			// the item.
			seed.store("PlanetDesign", PlanetDesign.CODEC, PlanetDesign.DEFAULT);
			properties.component(DataComponents.CUSTOM_DATA, CustomData.of(seed));
		}
		return Registry.register(
				BuiltInRegistries.ITEM,
				id,
				new PocketPlanetItem(properties, IxraVo.id(preset))
		);
	}

	/**
	 * Registry path energetic_gold_dust; the next field's path is energetic_gold_ingot.
	 */
	public static final Item ENERGETIC_GOLD_INGOT_DUST = registerMaterial("energetic_gold_dust");
	public static final Item ENERGETIC_GOLD_INGOT = registerMaterial("energetic_gold_ingot");
	/**
	 * Each tier registers a tank (true) and a chest (false), each bound to its ModBlocks block and
	 * matching StorageChestBlockEntity tier.
	 */
	public static final Item INFUSED_DOPPELTANK = registerDoppel("infused_doppeltank", ModBlocks.INFUSED_DOPPELTANK, StorageChestBlockEntity.Tier.INFUSED, true);
	public static final Item INFUSED_DOPPELCHEST = registerDoppel("infused_doppelchest", ModBlocks.INFUSED_DOPPELCHEST, StorageChestBlockEntity.Tier.INFUSED, false);
	public static final Item ENERGETIC_DOPPELTANK = registerDoppel("energetic_doppeltank", ModBlocks.ENERGETIC_DOPPELTANK, StorageChestBlockEntity.Tier.ENERGETIC, true);
	public static final Item ENERGETIC_DOPPELCHEST = registerDoppel("energetic_doppelchest", ModBlocks.ENERGETIC_DOPPELCHEST, StorageChestBlockEntity.Tier.ENERGETIC, false);
	public static final Item EMBLAZONED_DOPPELTANK = registerDoppel("emblazoned_doppeltank", ModBlocks.EMBLAZONED_DOPPELTANK, StorageChestBlockEntity.Tier.EMBLAZONED, true);
	public static final Item EMBLAZONED_DOPPELCHEST = registerDoppel("emblazoned_doppelchest", ModBlocks.EMBLAZONED_DOPPELCHEST, StorageChestBlockEntity.Tier.EMBLAZONED, false);

	/**
	 * Portable doppelchests take only a tier, with no block.
	 */
	public static final Item INFUSED_PORTABLE_DOPPELCHEST = registerPortableChest("infused_portable_doppelchest", StorageChestBlockEntity.Tier.INFUSED);
	public static final Item ENERGETIC_PORTABLE_DOPPELCHEST = registerPortableChest("energetic_portable_doppelchest", StorageChestBlockEntity.Tier.ENERGETIC);
	public static final Item EMBLAZONED_PORTABLE_DOPPELCHEST = registerPortableChest("emblazoned_portable_doppelchest", StorageChestBlockEntity.Tier.EMBLAZONED);

	private static Item registerPortableChest(String name, StorageChestBlockEntity.Tier tier) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new PortableDoppelchestItem(new Item.Properties().setId(id).stacksTo(1), tier));
	}

	/**
	 * The item is given the block it pairs with, its tier and the tank flag; stacks are limited to
	 * one.
	 */
	private static Item registerDoppel(String name, Block block,
			StorageChestBlockEntity.Tier tier, boolean tank) {
		ResourceKey<Item> key = key(name);
		return Registry.register(BuiltInRegistries.ITEM, key,
				new DoppelStorageItem(block, new Item.Properties().setId(key).stacksTo(1), tier, tank));
	}

	/**
	 * Plain material with default stacking.
	 */
	public static final Item ENERGETIC_DUST = registerMaterial("energetic_dust");

	private static final ResourceKey<Item> TETHERBLOOM_DUST_KEY = key("tetherbloom_dust");
	/**
	 * Dust item with default stacking and its own item class.
	 */
	public static final Item TETHERBLOOM_DUST = Registry.register(
			BuiltInRegistries.ITEM,
			TETHERBLOOM_DUST_KEY,
			new TetherbloomDustItem(new Item.Properties().setId(TETHERBLOOM_DUST_KEY))
	);

	private static final ResourceKey<Item> WAYBACK_DUST_KEY = key("wayback_dust");
	/**
	 * Same pattern as TETHERBLOOM_DUST, with WaybackDustItem.
	 */
	public static final Item WAYBACK_DUST = Registry.register(
			BuiltInRegistries.ITEM,
			WAYBACK_DUST_KEY,
			new WaybackDustItem(new Item.Properties().setId(WAYBACK_DUST_KEY))
	);

	/**
	 * The uses argument becomes the maximum durability: 1 for the wooden mortar, 4 for the stone
	 * one.
	 */
	public static final Item WOODEN_PESTLE_AND_MORTAR = registerMortar("wooden_pestle_and_mortar", 1);
	public static final Item STONE_PESTLE_AND_MORTAR = registerMortar("stone_pestle_and_mortar", 4);

	private static Item registerMortar(String name, int uses) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new Item(new Item.Properties().setId(id).durability(uses)));
	}

	private static final ResourceKey<Item> EXPLORERS_COMPASS_KEY = key("explorers_compass");
	/**
	 * The compasses stack to one; only the goblin dungeon compass is fire resistant.
	 */
	public static final Item EXPLORERS_COMPASS = Registry.register(
			BuiltInRegistries.ITEM, EXPLORERS_COMPASS_KEY,
			new ExplorersCompassItem(new Item.Properties().setId(EXPLORERS_COMPASS_KEY).stacksTo(1)));

	private static final ResourceKey<Item> GOBLIN_DUNGEON_COMPASS_KEY = key("goblin_dungeon_compass");
	public static final Item GOBLIN_DUNGEON_COMPASS = Registry.register(
			BuiltInRegistries.ITEM, GOBLIN_DUNGEON_COMPASS_KEY,
			new GoblinDungeonCompassItem(new Item.Properties().setId(GOBLIN_DUNGEON_COMPASS_KEY).stacksTo(1).fireResistant()));

	private static final ResourceKey<Item> DUNGEON_COMPASS_KEY = key("dungeon_compass");
	public static final Item DUNGEON_COMPASS = Registry.register(
			BuiltInRegistries.ITEM, DUNGEON_COMPASS_KEY,
			new DungeonCompassItem(new Item.Properties().setId(DUNGEON_COMPASS_KEY).stacksTo(1)));

	static Item registerArmoredElytra(String name, ArmorMaterial material, ExperienceArmorItem.Tier tier) {
		ResourceKey<Item> id = key(name);
		// humanoidArmor(material, CHESTPLATE) gives the chestplate's armor stats. The later
		// EQUIPPABLE component replaces the one that call sets: it keeps the material's equip
		// sound but points to an asset named after the item. GLIDER adds elytra flight.
		Item.Properties properties = new Item.Properties().setId(id)
				.humanoidArmor(material, ArmorType.CHESTPLATE)
				.component(DataComponents.GLIDER, Unit.INSTANCE)
				.component(DataComponents.EQUIPPABLE, Equippable.builder(EquipmentSlot.CHEST)
						.setEquipSound(material.equipSound())
						.setAsset(equipmentAsset(name))
						.build());
		// Emblazoned and enderic tiers are fire resistant.
		if (tier == ExperienceArmorItem.Tier.EMBLAZONED_NETHERITE || tier == ExperienceArmorItem.Tier.ENDERIC) {
			properties.fireResistant();
		}
		// INFUSED_ALLOY is neither of the tested tiers, so INFUSED_ARMORED_ELYTRA is not fire
		// resistant.
		return Registry.register(BuiltInRegistries.ITEM, id, new ExperienceArmorItem(properties, tier));
	}

	/**
	 * Asset keys sit under the equipment-asset root in the mod's namespace; for example, glider
	 * maps to the mod's glider asset.
	 */
	static ResourceKey<EquipmentAsset> equipmentAsset(String name) {
		return ResourceKey.create(EquipmentAssets.ROOT_ID,
				IxraVo.id(name));
	}

	static Item registerElytra(String name, int durability,
			ResourceKey<EquipmentAsset> asset) {
		ResourceKey<Item> id = key(name);
		// Damage-on-hurt is off, so being hurt while wearing it costs no durability. Phantom
		// membranes repair it.
		return Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties().setId(id)
				.durability(durability)
				.component(DataComponents.GLIDER, Unit.INSTANCE)
				.component(DataComponents.EQUIPPABLE, Equippable.builder(EquipmentSlot.CHEST)
						.setEquipSound(SoundEvents.ARMOR_EQUIP_ELYTRA)
						.setAsset(asset)
						.setDamageOnHurt(false)
						.build())
				.repairable(Items.PHANTOM_MEMBRANE)));
	}

	// Spawn eggs for modded mobs.
	public static final Item BLACK_PHILLIP_SPAWN_EGG = spawnEgg("black_phillip_spawn_egg", ModEntities.BLACK_PHILLIP);
	/**
	 * Every spawn egg goes through the spawnEgg helper and reads its type from ModEntities.
	 */
	public static final Item BLUE_CREEPER_SPAWN_EGG = spawnEgg("blue_creeper_spawn_egg", ModEntities.BLUE_CREEPER);
	public static final Item GOLDEN_SEBRIGHT_SPAWN_EGG = spawnEgg("golden_sebright_spawn_egg", ModEntities.GOLDEN_SEBRIGHT);
	public static final Item SILVER_SEBRIGHT_SPAWN_EGG = spawnEgg("silver_sebright_spawn_egg", ModEntities.SILVER_SEBRIGHT);

	/**
	 * Binds each egg to the given EntityType with default stacking.
	 */
	private static Item spawnEgg(String name, EntityType<?> type) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new SpawnEggItem(new Item.Properties().setId(id).spawnEgg(type)));
	}

	/**
	 * Worked: the infused alloy bow has 500 durability, XP cost 1 and power 2.0, repaired with the
	 * alloy ingot declared above. The energetic diamond bow has 900, 2 and 3.5, repaired with
	 * diamonds.
	 */
	public static final Item INFUSED_ALLOY_BOW = registerBow(
			"infused_alloy_bow", 500, 1, 2.0D, INFUSED_ALLOY_INGOT);
	public static final Item ENERGETIC_DIAMOND_BOW = registerBow(
			"energetic_diamond_bow", 900, 2, 3.5D, Items.DIAMOND);

	/**
	 * Registers an experience bow with the given durability, XP cost and damage bonus,
	 * repairable with {@code repair}.
	 */
	static Item registerBow(String name, int durability, int xpCost, double power, Item repair) {
		// enchantable(1) sets a low enchantability value; the cost and power go to
		// ExperienceBowItem unchanged.
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new ExperienceBowItem(new Item.Properties().setId(id).durability(durability)
						.enchantable(1).repairable(repair), xpCost, power));
	}

	/**
	 * Wax, core and shard are plain materials.
	 */
	public static final Item WARDBLOOM_WAX = registerMaterial("wardbloom_wax");
	public static final Item TETHERBLOOM_WAX = registerMaterial("tetherbloom_wax");
	public static final Item WARDEN_CORE = registerMaterial("warden_core");
	public static final Item SPAWNER_SHARD = registerMaterial("spawner_shard");

	/**
	 * Shared by every plain material field: a bare Item with default stacking.
	 */
	static Item registerMaterial(String name) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new Item(new Item.Properties().setId(id)));
	}

	static Item registerArmor(String name, ArmorType type,
			ArmorMaterial material, ExperienceArmorItem.Tier tier) {
		ResourceKey<Item> id = key(name);
		Item.Properties properties = new Item.Properties().setId(id)
				.humanoidArmor(material, type);
		// Emblazoned and enderic tiers are fire resistant.
		if (tier == ExperienceArmorItem.Tier.EMBLAZONED_NETHERITE || tier == ExperienceArmorItem.Tier.ENDERIC) {
			properties.fireResistant();
		}
		// INFUSED_ALLOY, the tier used by the alloy armor above, is not among the fire-resistant
		// tiers.
		return Registry.register(BuiltInRegistries.ITEM, id,
				new ExperienceArmorItem(properties, tier));
	}

	/**
	 * Used for the bottomless water and lava buckets; each is single-stack.
	 */
	private static Item registerBucket(String name, Fluid fluid) {
		ResourceKey<Item> id = key(name);
		return Registry.register(BuiltInRegistries.ITEM, id,
				new InfusedAlloyBucketItem(fluid, new Item.Properties().setId(id).stacksTo(1)));
	}

	/**
	 * Single-stack crystal under the path power_crystal.
	 */
	private static Item registerPowerCrystal() {
		ResourceKey<Item> id = key("power_crystal");
		return Registry.register(BuiltInRegistries.ITEM, id,
				new PowerCrystalItem(new Item.Properties().setId(id).stacksTo(1)));
	}

	/**
	 * Every key in this class resolves to the item registry under the mod's namespace through
	 * IxraVo.id. The registry key and Properties.setId must agree, which is why each helper makes
	 * one key and uses it for both.
	 */
	private static ResourceKey<Item> key(final String path) {
		return ResourceKey.create(Registries.ITEM, IxraVo.id(path));
	}

	/** Initializes the class and registers all items. */
	public static void initialize() {
	}
}
