// Stand-in for Minecraft's BlocksAttacks: how a shield-like item blocks damage.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.damagesource.DamageType;

public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale, List<DamageReduction> damageReductions,
                            ItemDamageFunction itemDamage, Optional<HolderSet<DamageType>> bypassedBy,
                            Optional<Holder<SoundEvent>> blockSound, Optional<Holder<SoundEvent>> disableSound) {
    public float resolveBlockedDamage(DamageSource source, float damage, double angle) {
        float blocked = 0.0F;
        for (DamageReduction reduction : damageReductions) blocked += reduction.resolve(damage, angle);
        return Math.clamp(blocked, 0.0F, damage);
    }

    public void hurtBlockingItem(ServerLevel level, ItemStack stack, LivingEntity user, InteractionHand hand, float damage) {
        if (damage >= itemDamage.threshold()) {
            stack.hurtAndBreak((int) Math.floor(itemDamage.base() + itemDamage.factor() * damage), user, hand);
        }
    }

    /**
     * Empty here; the game plays blockSound, when present, at the user.
     */
    public void onBlocked(ServerLevel level, LivingEntity user) {
    }

    public record DamageReduction(float horizontalBlockingAngle, Optional<HolderSet<DamageType>> type, float base, float factor) {
        /**
         * Ignores type; the game's reduction also gives zero when a damage-type set is present and
         * the source's type is outside it.
         */
        float resolve(float damage, double angle) {
            return angle <= Math.toRadians(horizontalBlockingAngle) ? Math.clamp(base + factor * damage, 0.0F, damage) : 0.0F;
        }
    }

    public record ItemDamageFunction(float threshold, float base, float factor) {
    }
}
