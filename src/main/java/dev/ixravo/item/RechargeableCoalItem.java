/*
 * Tracks smelts used as the stack's damage value. Right-clicking on the server spends experience
 * to subtract a fixed number of charges and restores a 200-tick cooking fuel component.
 * consumeFuel adds damage as fuel burns and sets burn time to zero once the stack reaches max
 * damage. The tooltip shows max damage minus damage as the smelts left. All of these share state
 * only through the stack's damage value and its COOKING_FUEL component.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.providers.number.floats.ContextFloatProviders;
import net.minecraft.world.level.storage.loot.providers.number.floats.ResolvableFloat;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public final class RechargeableCoalItem extends Item {
    /**
     * Both settings are read once, when the class initializes.
     */
    private static final int REPAIR_COST_POINTS = GameplayConfig.integer(
            "rechargeable_coal.recharge_cost_points", 7, 0, 10_000);
    private static final int REPAIR_CHARGES = GameplayConfig.integer(
            "rechargeable_coal.charges_per_recharge", 8, 1, 128);

    public RechargeableCoalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client only reports success; damage and experience change only on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        ItemStack stack = player.getItemInHand(hand);
        // At least a full recharge of damage is required, so damage never drops below zero: with 8
        // charges and damage 5, this returns PASS and no experience is spent.
        if (stack.getDamageValue() < REPAIR_CHARGES) return InteractionResult.PASS;
        // Points are checked before spending, so a player with fewer than the cost loses nothing.
        if (PlayerExperience.points(player) < REPAIR_COST_POINTS) return InteractionResult.PASS;

        player.giveExperiencePoints(-REPAIR_COST_POINTS);
        stack.setDamageValue(stack.getDamageValue() - REPAIR_CHARGES);
        // Burn time is set back to 200 ticks, because consumeFuel drops it to zero when the stack
        // runs out.
        stack.set(DataComponents.COOKING_FUEL, new CookingFuel(
                new ResolvableInt.Constant(200),
                ResolvableFloat.fromKey(ContextFloatProviders.COOKING_DEFAULT_SPEED_MULTIPLIER)));
        return InteractionResult.CONSUME;
    }

    public static void consumeFuel(ItemStack stack, int ticks) {
        // Damage is capped at max damage: with max 64, damage 60 and 10 ticks, the result is 64,
        // not 70.
        int remaining = Math.min(stack.getMaxDamage(), stack.getDamageValue() + ticks);
        stack.setDamageValue(remaining);
        // An exhausted stack stops counting as fuel until it is recharged through use.
        if (remaining >= stack.getMaxDamage()) {
            stack.set(DataComponents.COOKING_FUEL, new CookingFuel(
                    new ResolvableInt.Constant(0),
                    ResolvableFloat.fromKey(ContextFloatProviders.COOKING_DEFAULT_SPEED_MULTIPLIER)));
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltipAdder, TooltipFlag flag) {
        // The max(0) keeps the tooltip from showing a negative count if damage ever exceeds the
        // maximum.
        int smelts = Math.max(0, stack.getMaxDamage() - stack.getDamageValue());
        tooltipAdder.accept(Component.translatable(
                "item.experience_works.rechargeable_coal.smelts_remaining", smelts));
    }
}
