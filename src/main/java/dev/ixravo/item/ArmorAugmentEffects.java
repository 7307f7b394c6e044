/*
 * At the end of every server tick, adds or removes transient attribute modifiers on each online
 * player. The choice follows what Cybernetics.worn reports for the legs, feet and chest slots. All
 * modifiers are built once, when the class loads, so config amounts are read only then. update
 * adds a modifier only when absent and removes it when inactive, so calling it every tick keeps
 * attributes in sync without stacking.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ArmorAugmentEffects {
    /**
     * ADD_MULTIPLIED_TOTAL scales the final value by one plus the amount, e.g. a speed of 0.1 with
     * the default 0.20 becomes 0.12.
     */
    private static final AttributeModifier SPEED = multiplier("exoskeleton_speed",
            GameplayConfig.decimal("armor_augments.exoskeleton_speed_bonus", 0.20, 0, 3));
    private static final AttributeModifier JUMP = addition("exoskeleton_jump",
            GameplayConfig.decimal("armor_augments.exoskeleton_jump_bonus", 0.17, 0, 1));
    private static final AttributeModifier STEP = addition("achilles_step",
            GameplayConfig.decimal("armor_augments.achilles_step_bonus", 0.45, 0, 2));
    /**
     * The amount is negated so fall damage shrinks. With a base multiplier of 1, the default 0.35
     * gives 1 × (1 − 0.35) = 0.65.
     */
    private static final AttributeModifier FALL = multiplier("achilles_fall",
            -GameplayConfig.decimal("armor_augments.achilles_fall_reduction", 0.35, 0, 1));
    /**
     * Entry i applies when the chest reach tier equals i + 1, e.g. tier 2 adds 4 range. A tier of
     * 0 or above 4 matches no entry.
     */
    private static final AttributeModifier[] REACH = {
            addition("infused_core_reach", GameplayConfig.decimal("armor_augments.infused_core_reach", 2, 0, 32)),
            addition("energetic_core_reach", GameplayConfig.decimal("armor_augments.energetic_core_reach", 4, 0, 32)),
            addition("emblazoned_core_reach", GameplayConfig.decimal("armor_augments.emblazoned_core_reach", 8, 0, 32)),
            addition("enderic_core_reach", GameplayConfig.decimal("armor_augments.enderic_core_reach", 12, 0, 32))
    };
    private static final ArmorAugment[] CORES = {
            ArmorAugment.INFUSED_SHIELD_CORE,
            ArmorAugment.ENERGETIC_SHIELD_CORE,
            ArmorAugment.EMBLAZONED_SHIELD_CORE
    };

    private ArmorAugmentEffects() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // Any positive worn value turns the effect on.
                boolean exoskeleton = Cybernetics.worn(player, EquipmentSlot.LEGS, "mobility") > 0;
                boolean achilles = Cybernetics.worn(player, EquipmentSlot.FEET, "step_assist") > 0;
                update(player, Attributes.MOVEMENT_SPEED, SPEED, exoskeleton);
                update(player, Attributes.JUMP_STRENGTH, JUMP, exoskeleton);
                update(player, Attributes.STEP_HEIGHT, STEP, achilles);
                update(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL,
                        Cybernetics.worn(player, EquipmentSlot.FEET, "fall_protection") > 0);
                // At most one reach entry matches a given tier, and the loop removes all the
                // others. Moving between tiers therefore swaps modifiers instead of piling them
                // up.
                for (int i = 0; i < REACH.length; i++) {
                    boolean core = Cybernetics.worn(player, EquipmentSlot.CHEST, "reach") == i + 1;
                    update(player, Attributes.BLOCK_INTERACTION_RANGE, REACH[i], core);
                    // The same modifier goes on both interaction ranges, so block reach and entity
                    // reach grow together.
                    update(player, Attributes.ENTITY_INTERACTION_RANGE, REACH[i], core);
                }
            }
        });
    }

    /**
     * True only for a living, non-spectator player whose item in the augment's slot passes
     * isActive.
     */
    private static boolean active(ServerPlayer player, ArmorAugment augment) {
        return player.isAlive() && !player.isSpectator()
                && augment.isActive(player.getItemBySlot(augment.slot()));
    }

    private static void update(ServerPlayer player, Holder<Attribute> attribute,
                               AttributeModifier modifier, boolean active) {
        AttributeInstance instance = player.getAttribute(attribute);
        // A player without this attribute is left unchanged.
        if (instance == null) return;
        // The presence check makes the per-tick call add each modifier only once.
        if (active && !instance.hasModifier(modifier.id())) {
            instance.addTransientModifier(modifier);
        }
        if (!active) {
            instance.removeModifier(modifier.id());
        }
    }

    /**
     * Adds a flat amount. The id is built through IxraVo.id so each effect keeps its own modifier
     * id.
     */
    private static AttributeModifier addition(String id, double amount) {
        return new AttributeModifier(IxraVo.id(id), amount, AttributeModifier.Operation.ADD_VALUE);
    }

    private static AttributeModifier multiplier(String id, double amount) {
        return new AttributeModifier(IxraVo.id(id), amount,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }
}
