/*
 * Goat meat whose cooked variant adds a level-one regeneration effect on the server after normal
 * eating. The duration in ticks comes from configuration.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Shared goat-meat policy with optional cooked regeneration. */
public final class GoatMeatItem extends Item {
    /**
     * Only the cooked variant adds regeneration.
     */
    private final boolean cooked;

    public GoatMeatItem(Item.Properties properties, boolean cooked) {
        super(properties);
        this.cooked = cooked;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // Normal eating runs first; the effect goes to the eater, and the stack super returns is
        // passed through unchanged.
        var result = super.finishUsingItem(stack, level, user);
        if (cooked && !level.isClientSide()) {
            user.addEffect(new MobEffectInstance(MobEffects.REGENERATION,
                    GameplayConfig.integer("food.cooked_goat_regeneration_ticks", 200, 1, 72_000), 0));
        }
        return result;
    }
}
