/*
 * Registers the emblazoned netherite item set: materials, tools, weapons, armor, elytra and
 * utility items. Tool and armor stats copy vanilla netherite, replacing only the repair tag and
 * the armor's equipment asset. Registration runs in the static initializers in field order, so the
 * materials and INGOT are declared before the items that use them. initialize has an empty body;
 * calling it makes the class load, which runs those registrations.
 */
package dev.ixravo;

import dev.ixravo.item.BuildingWandItem;
import dev.ixravo.item.ExperienceArmorItem;
import dev.ixravo.item.ExperienceHammerPaxelItem;
import dev.ixravo.item.ExperiencePaxelItem;
import dev.ixravo.item.ExperienceSwordItem;
import dev.ixravo.item.ExperienceToolItem;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class EmblazonedNetheriteItems {
	private static final int XP_MULTIPLIER = 3;
	/**
	 * Items in this tag repair both the tools and the armor built from the two materials below.
	 */
	private static final TagKey<Item> REPAIR_MATERIALS = TagKey.create(Registries.ITEM,
			IxraVo.id("repairs_emblazoned_netherite"));
	/**
	 * Same block tier, durability, speed, damage bonus and enchantability as netherite; only the
	 * repair tag differs.
	 */
	private static final ToolMaterial TOOL = new ToolMaterial(ToolMaterial.NETHERITE.incorrectBlocksForDrops(),
			ToolMaterial.NETHERITE.durability(), ToolMaterial.NETHERITE.speed(),
			ToolMaterial.NETHERITE.attackDamageBonus(),
			ToolMaterial.NETHERITE.enchantmentValue(), REPAIR_MATERIALS);
	/**
	 * Keeps every netherite armor value but swaps in the shared repair tag and its own equipment
	 * asset key, which selects the worn textures.
	 */
	private static final ArmorMaterial ARMOR = new ArmorMaterial(ArmorMaterials.NETHERITE.durability(),
			ArmorMaterials.NETHERITE.defense(), ArmorMaterials.NETHERITE.enchantmentValue(),
			ArmorMaterials.NETHERITE.equipSound(), ArmorMaterials.NETHERITE.toughness(),
			ArmorMaterials.NETHERITE.knockbackResistance(), REPAIR_MATERIALS,
			ResourceKey.create(EquipmentAssets.ROOT_ID, IxraVo.id("emblazoned_netherite")));

	public static final Item SHARD = register("emblazoned_shard", Item::new);
	public static final Item INGOT = register("emblazoned_netherite_ingot", Item::new);
	public static final Item SHIELD = ModItems.registerShield("emblazoned_netherite_shield", 672, INGOT, true);
	public static final Item BOW = ModItems.registerBow("emblazoned_bow", 1400, 3, 5D, INGOT);
	public static final Item WAND = ModItems.registerWand("emblazoned_building_wand", 11, 7, 96, false,
			BuildingWandItem.ExchangeTier.UNRESTRICTED);
	public static final Item BAG = ModItems.registerBag("emblazoned_mining_bag", 108, false);
	public static final Item ELYTRA = ModItems.registerElytra("emblazoned_elytra", 768,
			ResourceKey.create(EquipmentAssets.ROOT_ID, IxraVo.id("emblazoned_elytra")));
	/**
	 * Every tool here receives XP_MULTIPLIER, while the sword takes its own 0.22 value instead.
	 */
	public static final Item PICK = register("emblazoned_netherite_pickaxe",
			p -> new ExperienceToolItem(p.pickaxe(TOOL, 1F, -2.8F), XP_MULTIPLIER));
	public static final Item SHOVEL = register("emblazoned_netherite_shovel",
			p -> new ExperienceToolItem(p.shovel(TOOL, 1.5F, -3F), XP_MULTIPLIER));
	public static final Item AXE = register("emblazoned_netherite_axe",
			p -> new ExperienceToolItem(p.axe(TOOL, 5F, -3F), XP_MULTIPLIER));
	public static final Item HOE = register("emblazoned_netherite_hoe",
			p -> new ExperienceToolItem(p.hoe(TOOL, -3F, 0F), XP_MULTIPLIER));
	public static final Item PAXEL = register("emblazoned_netherite_paxel",
			p -> new ExperiencePaxelItem(p.tool(TOOL, ModItems.PAXEL_MINEABLE, 1F, -2.8F, 0F),
					XP_MULTIPLIER));
	/**
	 * The hammer paxel overrides durability to nine times the material's value.
	 */
	public static final Item HAMMER_PAXEL = register("emblazoned_netherite_hammer_paxel",
			p -> new ExperienceHammerPaxelItem(p.tool(TOOL, ModItems.PAXEL_MINEABLE, 2F, -3.1F, 0F)
					.durability(TOOL.durability() * 9), XP_MULTIPLIER, 3));
	public static final Item SWORD = register("emblazoned_netherite_sword",
			p -> new ExperienceSwordItem(p.sword(TOOL, 3F, -2.4F), 0.22F));
	public static final Item ARMORED_ELYTRA = ModItems.registerArmoredElytra("emblazoned_armored_elytra", ARMOR,
			ExperienceArmorItem.Tier.EMBLAZONED_NETHERITE);
	public static final Item HELMET = registerArmor("helmet", ArmorType.HELMET);
	public static final Item CHESTPLATE = registerArmor("chestplate", ArmorType.CHESTPLATE);
	public static final Item LEGGINGS = registerArmor("leggings", ArmorType.LEGGINGS);
	public static final Item BOOTS = registerArmor("boots", ArmorType.BOOTS);

	private EmblazonedNetheriteItems() {
	}

	private static Item register(final String path, final Function<Item.Properties, Item> factory) {
		final ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, IxraVo.id(path));
		// Each item made through this helper is fire resistant and has its registry key set in its
		// properties before it is constructed.
		return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(
				new Item.Properties().setId(key).fireResistant()));
	}

	private static Item registerArmor(final String name, final ArmorType type) {
		// Names become emblazoned_netherite_<name>, so "helmet" gives emblazoned_netherite_helmet.
		return ModItems.registerArmor("emblazoned_netherite_" + name, type, ARMOR,
				ExperienceArmorItem.Tier.EMBLAZONED_NETHERITE);
	}

	static void initialize() {
	}
}
