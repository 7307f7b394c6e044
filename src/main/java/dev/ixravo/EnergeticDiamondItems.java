/*
 * Registers the energetic diamond items in the item registry as this class's static fields
 * initialize, in source order. Tools and armor copy every diamond stat but repair with their own
 * item tag, and the armor uses its own equipment asset. Shield, elytra and armor pieces go through
 * ModItems helpers, the rest through the local register. initialize() has no body; calling it only
 * forces the class to load, which runs the registrations.
 */
package dev.ixravo;

import dev.ixravo.item.EnergeticOrbItem;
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

public final class EnergeticDiamondItems {
    /**
     * Passed to every experience tool and armor-free tool here except the sword, which takes 0.15F
     * instead.
     */
    private static final int XP_MULTIPLIER = 2;

    private static final TagKey<Item> REPAIR_MATERIALS = TagKey.create(Registries.ITEM,
            IxraVo.id("repairs_energetic_diamond"));
    /**
     * Diamond's mining limits, durability, speed, damage bonus and enchantability, with only the
     * repair tag changed.
     */
    private static final ToolMaterial TOOL = new ToolMaterial(ToolMaterial.DIAMOND.incorrectBlocksForDrops(), ToolMaterial.DIAMOND.durability(), ToolMaterial.DIAMOND.speed(), ToolMaterial.DIAMOND.attackDamageBonus(), ToolMaterial.DIAMOND.enchantmentValue(), REPAIR_MATERIALS);
    /**
     * Diamond armor stats and equip sound, with the shared repair tag and an equipment asset key
     * named after this set.
     */
    private static final ArmorMaterial ARMOR = new ArmorMaterial(ArmorMaterials.DIAMOND.durability(), ArmorMaterials.DIAMOND.defense(), ArmorMaterials.DIAMOND.enchantmentValue(), ArmorMaterials.DIAMOND.equipSound(), ArmorMaterials.DIAMOND.toughness(), ArmorMaterials.DIAMOND.knockbackResistance(), REPAIR_MATERIALS, ResourceKey.create(EquipmentAssets.ROOT_ID, IxraVo.id("energetic_diamond")));

    public static final Item ENERGETIC_ORB = register("energetic_orb", EnergeticOrbItem::new);
    public static final Item ENERGETIC_DIAMOND = register("energetic_diamond", Item::new);
    public static final Item SHIELD = ModItems.registerShield("energetic_diamond_shield", 7 * 72, ENERGETIC_DIAMOND, false);
    public static final Item PICK = register("energetic_diamond_pickaxe", properties -> new ExperienceToolItem(properties.pickaxe(TOOL, 1.0F, -2.8F), XP_MULTIPLIER));
    public static final Item SHOVEL = register("energetic_diamond_shovel", properties -> new ExperienceToolItem(properties.shovel(TOOL, 1.5F, -3.0F), XP_MULTIPLIER));
    public static final Item AXE = register("energetic_diamond_axe", properties -> new ExperienceToolItem(properties.axe(TOOL, 5.0F, -3.0F), XP_MULTIPLIER));
    public static final Item HOE = register("energetic_diamond_hoe", properties -> new ExperienceToolItem(properties.hoe(TOOL, -3.0F, 0.0F), XP_MULTIPLIER));
    public static final Item PAXEL = register("energetic_diamond_paxel", properties -> new ExperiencePaxelItem(properties.tool(TOOL, ModItems.PAXEL_MINEABLE, 1.0F, -2.8F, 0.0F), XP_MULTIPLIER));
    /**
     * The hammer paxel has nine times the base tool durability.
     */
    public static final Item HAMMER_PAXEL = register("energetic_diamond_hammer_paxel", properties -> new ExperienceHammerPaxelItem(properties.tool(TOOL, ModItems.PAXEL_MINEABLE, 2.0F, -3.1F, 0.0F).durability(TOOL.durability() * 9), XP_MULTIPLIER, 2));
    public static final Item SWORD = register("energetic_diamond_sword", properties -> new ExperienceSwordItem(properties.sword(TOOL, 3.0F, -2.4F), 0.15F));
    public static final Item ELYTRA = ModItems.registerElytra("energetic_elytra", 600, ModItems.equipmentAsset("energetic_elytra"));
    public static final Item ARMORED_ELYTRA = ModItems.registerArmoredElytra("energetic_armored_elytra", ARMOR, ExperienceArmorItem.Tier.ENERGETIC_DIAMOND);

    public static final Item HELMET = registerArmor("helmet", ArmorType.HELMET);
    public static final Item CHESTPLATE = registerArmor("chestplate", ArmorType.CHESTPLATE);
    public static final Item LEGGINGS = registerArmor("leggings", ArmorType.LEGGINGS);
    public static final Item BOOTS = registerArmor("boots", ArmorType.BOOTS);

    /**
     * The key is set on the properties before the factory runs, so each item is built already
     * carrying its registry id.
     */
    private static Item register(String path, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, IxraVo.id(path));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties()
                .setId(key)));
    }
    /**
     * Armor names get the "energetic_diamond_" prefix, so "helmet" becomes
     * "energetic_diamond_helmet".
     */
    private static Item registerArmor(String name, ArmorType type) {
        return ModItems.registerArmor("energetic_diamond_" + name, type, ARMOR, ExperienceArmorItem.Tier.ENERGETIC_DIAMOND);
    }

    /**
     * Only static members are used, so instances are not allowed.
     */
    private EnergeticDiamondItems() {}

    static void initialize() {
        // Classloading loads registry entries in source order.
    }
}
