/*
 * Registers four creative armor pieces once, all sharing one material that copies netherite's
 * defense with every value raised by two. Each piece is fire resistant and unbreakable. It carries
 * custom data flagging every cybernetics module family that accepts its slot. The chest piece can
 * also glide and gets its own chest equippable component. Items are appended to ALL in helmet,
 * chestplate, leggings, boots order, and each is also added to Cybernetics.PIECES.
 */
package dev.ixravo;

import dev.ixravo.item.Cybernetics;
import dev.ixravo.item.ExperienceArmorItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;

public final class CreativeArmor {
    public static final List<Item> ALL = new ArrayList<>();
    private CreativeArmor() {}

    /**
     * Relies on the order in which initialize fills ALL, where index 1 is the chestplate. Before
     * initialize runs, it returns false for every stack.
     */
    public static boolean isChestplate(ItemStack stack) { return ALL.size() > 1 && stack.is(ALL.get(1)); }

    public static void initialize() {
        // The guard turns later calls into no-ops, so the items are registered and listed only
        // once.
        if (!ALL.isEmpty()) return;
        var defense = new EnumMap<ArmorType, Integer>(ArmorType.class);
        defense.putAll(ArmorMaterials.NETHERITE.defense());
        // Each armor type's defense grows by two, for example a value of 3 becomes 5.
        defense.replaceAll((type, value) -> value + 2);
        // Arguments in order: durability 100, the raised defense map, enchantability 30,
        // netherite's equip sound, toughness 8, knockback resistance 0.25, the repair item tag,
        // and the equipment asset key.
        ArmorMaterial material = new ArmorMaterial(100, defense, 30, ArmorMaterials.NETHERITE.equipSound(), 8.0f, 0.25f, TagKey.create(Registries.ITEM, IxraVo.id("repairs_enderic")), ResourceKey.create(EquipmentAssets.ROOT_ID, IxraVo.id("creative")));
        // names, types and armorSlots are read by the same index i, so they must keep the same
        // length and order. The piece-name array on the last line of the loop follows the same
        // rule.
        String[] names = {"helmet","chestplate","leggings","boots"};
        ArmorType[] types = {ArmorType.HELMET, ArmorType.CHESTPLATE, ArmorType.LEGGINGS, ArmorType.BOOTS};
        EquipmentSlot[] armorSlots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < names.length; i++) {
            String id = "creative_" + names[i];
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, IxraVo.id(id));
            // Adds one boolean flag per module family whose module accepts this slot. Two modules
            // sharing a family write the same key.
            CompoundTag tag = new CompoundTag(); for (Cybernetics.Module module : Cybernetics.MODULES) { if (module.accepts(armorSlots[i])) tag.putBoolean("CyberneticsModule_" + module.family(), true); }
            Item.Properties props = new Item.Properties().setId(key).humanoidArmor(material, types[i]).fireResistant().component(DataComponents.CUSTOM_DATA, CustomData.of(tag)).component(DataComponents.UNBREAKABLE, Unit.INSTANCE);
            // These components are set after humanoidArmor, so this chest equippable with the
            // creative asset is the value the item keeps.
            if (armorSlots[i] == EquipmentSlot.CHEST) props.component(DataComponents.GLIDER, Unit.INSTANCE).component(DataComponents.EQUIPPABLE, Equippable.builder(EquipmentSlot.CHEST).setEquipSound(material.equipSound()).setAsset(ResourceKey.create(EquipmentAssets.ROOT_ID, IxraVo.id("creative"))).build());
            Item item = Registry.register(BuiltInRegistries.ITEM, key, new ExperienceArmorItem(props, ExperienceArmorItem.Tier.CREATIVE));
            ALL.add(item);
            Cybernetics.PIECES.add(new Cybernetics.Piece(item, id, 4, armorSlots[i], "enderic_cybernetic_" + new String[]{"headpiece","chestpiece","leggings","boots"}[i]));
        }
    }
}
