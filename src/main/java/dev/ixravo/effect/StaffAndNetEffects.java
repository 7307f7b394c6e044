package dev.ixravo.effect;

import dev.ixravo.ModPotions;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Plain status effect type; the Safe Landing behaviour is wired up in {@link #register()}. */
public final class StaffAndNetEffects extends MobEffect {
    public StaffAndNetEffects(MobEffectCategory category, int color) {
        super(category, color);
    }

    /** Cancels the next fall damage of an entity with Safe Landing and removes the effect. */
    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Any other damage, and fall damage without Safe Landing, passes through unchanged.
            if (!source.is(DamageTypeTags.IS_FALL) || !entity.hasEffect(ModPotions.SAFE_LANDING))
                return true;
            // The effect is removed before cancelling, so it absorbs only one fall.
            entity.removeEffect(ModPotions.SAFE_LANDING);
            return false;
        });
    }
}
