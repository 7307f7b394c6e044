/*
 * Lists the armor augments, each pairing an id with the equipment slot it fits. An augment counts
 * either as its own standalone item or as an id string stored on an armor stack's custom data. fit
 * writes or clears that string, fitted reads it back, and isActive accepts either form once config
 * allows it.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public enum ArmorAugment {
    EXOSKELETON("powered_exoskeleton_legs", EquipmentSlot.LEGS),
    ACHILLES("achilles_heels", EquipmentSlot.FEET),
    SHIELD_CORE("shield_core", EquipmentSlot.CHEST),
    INFUSED_SHIELD_CORE("infused_shield_core", EquipmentSlot.CHEST),
    ENERGETIC_SHIELD_CORE("energetic_shield_core", EquipmentSlot.CHEST),
    EMBLAZONED_SHIELD_CORE("emblazoned_shield_core", EquipmentSlot.CHEST);

    /**
     * Custom-data key under which fit stores the augment id.
     */
    private static final String FITTED = "IxraVoAugment";
    private final String id;
    private final EquipmentSlot slot;

    ArmorAugment(String id, EquipmentSlot slot) {
        this.id = id;
        this.slot = slot;
    }

    public String id() { return id; }
    public EquipmentSlot slot() { return slot; }

    /**
     * The switch has no default, so a new constant will not compile until it gets a case here.
     */
    public Item item() {
        return switch (this) {
            case EXOSKELETON -> ModItems.POWERED_EXOSKELETON_LEGS;
            case ACHILLES -> ModItems.ACHILLES_HEELS;
            case SHIELD_CORE -> ModItems.SHIELD_CORE;
            case INFUSED_SHIELD_CORE -> ModItems.INFUSED_SHIELD_CORE;
            case ENERGETIC_SHIELD_CORE -> ModItems.ENERGETIC_SHIELD_CORE;
            case EMBLAZONED_SHIELD_CORE -> ModItems.EMBLAZONED_SHIELD_CORE;
        };
    }

    /**
     * Returns null when the stack has no custom data, or when the stored id matches no constant. A
     * missing key reads as an empty string, which matches no id.
     */
    public static ArmorAugment fitted(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        String id = data.copyTag().getStringOr(FITTED, "");
        for (ArmorAugment augment : values()) {
            if (augment.id.equals(id)) return augment;
        }
        return null;
    }

    /**
     * Both the augment's content id and the stack itself must be enabled in config. The stack then
     * counts if it is the augment item or armor carrying this augment.
     */
    public boolean isActive(ItemStack stack) {
        return GameplayConfig.content(id) && GameplayConfig.content(stack)
                && (stack.is(item()) || fitted(stack) == this);
    }

    /**
     * A null augment removes the key, unfitting the stack. Package-private, so only code in this
     * package can change what is fitted.
     */
    static void fit(ItemStack stack, ArmorAugment augment) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (augment == null) tag.remove(FITTED);
            else tag.putString(FITTED, augment.id);
        });
    }
}
