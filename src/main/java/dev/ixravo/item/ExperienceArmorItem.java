/*
 * Armor whose pieces absorb part of incoming damage by spending the wearer's experience points.
 * Each worn piece adds a quarter of its tier's reduction, and that reduction grows linearly with
 * the player's level up to MAX_POWER_LEVEL. The absorbed amount is also capped by what the stored
 * points can pay, at a cost per damage point that rises with level. absorbDamage is a static hook
 * that returns the damage left after absorption and deducts the points.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class ExperienceArmorItem extends Item {
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };
    // Experience protection scales with player level up to this cap.
    private static final int MAX_POWER_LEVEL = 40;
    private final Tier tier;

    public ExperienceArmorItem(Properties properties, Tier tier) {
        super(properties);
        this.tier = tier;
    }

    public static float absorbDamage(ServerPlayer player, DamageSource source, float amount) {
        // Zero, negative, NaN or infinite damage, and damage that bypasses invulnerability, pass
        // through untouched.
        if (amount <= 0.0F || !Float.isFinite(amount) || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return amount;
        }

        int storedLevel = Math.min(player.experienceLevel, MAX_POWER_LEVEL);
        double reduction = 0.0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            // Only pieces that pass GameplayConfig.content add to the reduction.
            if (stack.getItem() instanceof ExperienceArmorItem armor && GameplayConfig.content(stack)) {
                // A full ENDERIC set at level 20 gives 4 × (0.40 + 0.54 × 20/40) / 4 = 0.67; a
                // single piece gives a quarter of that.
                reduction += armor.tier.reduction(storedLevel) / ARMOR_SLOTS.length;
            }
        }
        if (reduction == 0.0) {
            return amount;
        }

        long storedPoints = PlayerExperience.points(player);
        if (storedPoints <= 0L) {
            return amount;
        }

        // Points spent per damage point prevented: 1.0 at level 0, up to 5.0 at level 40.
        double experienceCost = 1.0 + storedLevel / 10.0;
        // Clamped to the int range so the cast when consuming points cannot overflow.
        double storedBudget = Math.min(storedPoints, Integer.MAX_VALUE);
        // Example: 10 damage, reduction 0.67, level 20 (cost 3.0), 9 stored points: prevented =
        // min(6.7, 3) = 3, consumed = ceil(9) = 9, and 7 damage is returned.
        double prevented = Math.min(amount * reduction, storedBudget / experienceCost);
        int pointsConsumed = (int) Math.min(storedBudget, Math.ceil(prevented * experienceCost));
        player.giveExperiencePoints(-pointsConsumed);
        return (float) (amount - prevented);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable(tier.tooltip));
        // Stacks carrying the glider component get an extra line about uncrafting.
        if (stack.has(DataComponents.GLIDER)) {
            tooltip.accept(Component.translatable("item.experience_works.armored_elytra.uncraft"));
        }
    }

    public enum Tier {
        INFUSED_ALLOY(0.15, 0.65, "item.experience_works.infused_alloy_armor.tooltip"),
        ENERGETIC_DIAMOND(0.25, 0.80, "item.experience_works.energetic_diamond_armor.tooltip"),
        EMBLAZONED_NETHERITE(0.35, 0.90, "item.experience_works.emblazoned_netherite_armor.tooltip"),
        ENDERIC(0.40, 0.94, "item.experience_works.enderic_armor.tooltip"),
        CREATIVE(0.50, 0.98, "item.experience_works.creative_armor.tooltip");

        private final double base;
        private final double maximum;
        private final String tooltip;

        Tier(double base, double maximum, String tooltip) {
            this.base = base;
            this.maximum = maximum;
            this.tooltip = tooltip;
        }

        /**
         * Linear from base at level 0 to maximum at MAX_POWER_LEVEL, e.g. INFUSED_ALLOY at level
         * 20 gives 0.15 + 0.5 × 20/40 = 0.40.
         */
        double reduction(int powerLevel) {
            return base + (maximum - base) * powerLevel / MAX_POWER_LEVEL;
        }
    }
}
