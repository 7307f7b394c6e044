/*
 * Registers the Enderic tool, armor and utility items as static fields initialize in declaration
 * order, appending each one to ALL. REPAIRS, TOOL and ARMOR must initialize before the items that
 * use them. Tool durability and speed come from config, read once when the class loads. Armor
 * values are derived from netherite. Both materials share one repair tag. The empty initialize()
 * exists so callers can force this class to load and register everything.
 */
package dev.ixravo;

import dev.ixravo.item.BuildingWandItem;
import dev.ixravo.item.ExperienceArmorItem;
import dev.ixravo.item.ExperienceHammerPaxelItem;
import dev.ixravo.item.ExperiencePaxelItem;
import dev.ixravo.item.ExperienceSwordItem;
import dev.ixravo.item.ExperienceToolItem;

import java.util.ArrayList;
import java.util.List;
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

public final class EndericItems {
    /**
     * Holds every item declared here in registration order, because each item field goes through
     * add().
     */
    public static final List<Item> ALL = new ArrayList<>();
    private static final TagKey<Item> REPAIRS = TagKey.create(Registries.ITEM, IxraVo.id("repairs_enderic"));
    /**
     * Reuses netherite's incorrect-block set. Durability is clamped to 100–100000 (default 3000)
     * and speed to 1–100 (default 12). Attack bonus is 5 and enchantability 20.
     */
    private static final ToolMaterial TOOL = new ToolMaterial(ToolMaterial.NETHERITE.incorrectBlocksForDrops(),
        GameplayConfig.integer("enderic.tool_durability", 3000, 100, 100000),
        (float) GameplayConfig.decimal("enderic.tool_speed", 12.0, 1.0, 100.0), 5.0F, 20, REPAIRS);
    /**
     * Netherite durability plus 8 with netherite's defense values, enchantability 20, toughness 4
     * and knockback resistance 0.15. The equipment asset is dev.ixravo's enderic id.
     */
    private static final ArmorMaterial ARMOR = new ArmorMaterial(ArmorMaterials.NETHERITE.durability() + 8,
        ArmorMaterials.NETHERITE.defense(), 20, ArmorMaterials.NETHERITE.equipSound(), 4.0F, 0.15F, REPAIRS,
        ResourceKey.create(EquipmentAssets.ROOT_ID, IxraVo.id("enderic")));

    /**
     * ModItems performs the registration; add() only records the result in ALL.
     */
    public static final Item WAND = add(ModItems.registerWand("enderic_building_wand", 24, 11, 192, true,
        BuildingWandItem.ExchangeTier.UNRESTRICTED));
    public static final Item PICK = reg("enderic_pickaxe",
        properties -> new ExperienceToolItem(properties.pickaxe(TOOL, 1.0F, -2.8F), 4));
    public static final Item SHOVEL = reg("enderic_shovel",
        properties -> new ExperienceToolItem(properties.shovel(TOOL, 1.5F, -3.0F), 4));
    public static final Item AXE = reg("enderic_axe",
        properties -> new ExperienceToolItem(properties.axe(TOOL, 5.0F, -3.0F), 4));
    public static final Item HOE = reg("enderic_hoe",
        properties -> new ExperienceToolItem(properties.hoe(TOOL, -3.0F, 0.0F), 4));
    public static final Item PAXEL = reg("enderic_paxel",
        properties -> new ExperiencePaxelItem(properties.tool(TOOL, ModItems.PAXEL_MINEABLE, 1.0F, -2.8F, 0.0F), 4));
    /**
     * durability() is applied after tool(), so it overrides the tool's durability with nine times
     * TOOL's. The default 3000 becomes 27000, and even the config maximum of 100000 gives 900000,
     * well within int.
     */
    public static final Item HAMMER_PAXEL = reg("enderic_hammer_paxel",
        properties -> new ExperienceHammerPaxelItem(properties
            .tool(TOOL, ModItems.PAXEL_MINEABLE, 2.0F, -3.1F, 0.0F).durability(TOOL.durability() * 9), 4, 3));
    public static final Item SWORD = reg("enderic_sword",
        properties -> new ExperienceSwordItem(properties.sword(TOOL, 3.0F, -2.4F), 0.28F));
    /**
     * Each armor piece is registered as "enderic_" plus the part name, e.g. enderic_helmet.
     */
    public static final Item HELMET = armor("helmet", ArmorType.HELMET);
    public static final Item CHESTPLATE = armor("chestplate", ArmorType.CHESTPLATE);
    public static final Item LEGGINGS = armor("leggings", ArmorType.LEGGINGS);
    public static final Item BOOTS = armor("boots", ArmorType.BOOTS);
    public static final Item SHIELD = add(ModItems.registerShield("enderic_shield", 900, EndContent.INGOT, true));
    public static final Item BOW = add(ModItems.registerBow("enderic_bow", 1800, 4, 6.0, EndContent.CRYSTAL));
    public static final Item ELYTRA = add(ModItems.registerElytra("enderic_elytra", 1024, ModItems.equipmentAsset("enderic_elytra")));
    public static final Item ARMORED_ELYTRA = add(ModItems.registerArmoredElytra("enderic_armored_elytra", ARMOR, ExperienceArmorItem.Tier.ENDERIC));
    public static final Item TELEPORT_STAFF = add(ModItems.registerStaff("enderic_staff_of_teleportation", 4, true));
    public static final Item TRAVEL_STAFF = add(ModItems.registerStaff("enderic_staff_of_travelling", 4, false));
    public static final Item BAG = add(ModItems.registerBag("enderic_mining_bag", 180, false));
    public static final Item XP_BANK = add(ModItems.registerXpBank("enderic_xp_bank", 89280, 4));

    private EndericItems() {
    }

    private static Item add(Item item) {
        ALL.add(item);
        return item;
    }

    /**
     * Registers the factory's item under the given id, with properties that already carry the key
     * and fire resistance.
     */
    private static Item reg(String id, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, IxraVo.id(id));
        return add(Registry.register(BuiltInRegistries.ITEM, key, factory.apply(
            new Item.Properties().setId(key).fireResistant())));
    }

    private static Item armor(String part, ArmorType type) {
        return add(ModItems.registerArmor("enderic_" + part, type, ARMOR, ExperienceArmorItem.Tier.ENDERIC));
    }

    /**
     * Intentionally empty; invoking it is what triggers the static field registrations above.
     */
    public static void initialize() {
    }
}
