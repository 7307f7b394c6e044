/*
 * A beneficial mob effect that is checked every tick and, while it lasts, puts an adult animal
 * into love mode whenever the animal is able to fall in love.
 */
package dev.ixravo.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;

/** Love: grown animals under this effect go into love mode, as if fed. */
public final class LoveMobEffect extends MobEffect {
    public LoveMobEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF6FA8);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Returning true for any duration and amplifier makes applyEffectTick run every tick.
        return true;
    }

    @Override
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        // An animal already in love cannot fall in love again, so this fires once per love period.
        if (entity instanceof Animal animal && animal.getAge() == 0 && animal.canFallInLove()) animal.setInLove(null);
        // Returning true keeps the effect active until its duration runs out.
        return true;
    }
}
