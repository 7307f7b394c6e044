// Stand-in for Minecraft's ArmorMaterials: the vanilla armor tiers the mod reads.
package net.minecraft.world.item.equipment;

import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;

public interface ArmorMaterials {
    ArmorMaterial IRON = new ArmorMaterial(15, defense(2, 5, 6, 2), 9, SoundEvents.ARMOR_EQUIP_IRON, 0.0F, 0.0F,
        TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_iron_armor")), EquipmentAssets.IRON);
    ArmorMaterial DIAMOND = new ArmorMaterial(33, defense(3, 6, 8, 3), 10, SoundEvents.ARMOR_EQUIP_DIAMOND, 2.0F, 0.0F,
        TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_diamond_armor")), EquipmentAssets.DIAMOND);
    ArmorMaterial NETHERITE = new ArmorMaterial(37, defense(3, 6, 8, 3), 15, SoundEvents.ARMOR_EQUIP_NETHERITE, 3.0F, 0.1F,
        TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_netherite_armor")), EquipmentAssets.NETHERITE);

    /**
     * Gives no BODY entry; Minecraft's map also holds body-armor defense, for a constant this
     * stub's ArmorType lacks.
     */
    private static Map<ArmorType, Integer> defense(int helmet, int leggings, int chestplate, int boots) {
        return Map.of(ArmorType.HELMET, helmet, ArmorType.LEGGINGS, leggings, ArmorType.CHESTPLATE, chestplate, ArmorType.BOOTS, boots);
    }
}
