package dev.ixravo.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * A sword whose player attacks add damage from the wielder's experience level, capped at
 * MAX_POWER_LEVEL levels and scaled by how charged the attack is.
 */
public final class ExperienceSwordItem extends Item {

    private static final int MAX_POWER_LEVEL = 40;
    private final float damagePerLevel;

    public ExperienceSwordItem(Item.Properties properties, float damagePerLevel) {
        super(properties);
        this.damagePerLevel = damagePerLevel;
    }

    @Override
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        if (source.getEntity() instanceof Player player) {
            // The attack damage attribute stands for a full-strength hit. Zero or below returns no
            // bonus, which also avoids dividing by zero.
            var ersatz = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
            if (ersatz <= 0) {
                return 0;
            }
            // Example: attribute 8 and damage 4 give charge 0.5. At level 50, capped to 40, with
            // damagePerLevel 0.25, the bonus is 40 × 0.25 × 0.5 = 5.
            var charge = Math.clamp(damage / ersatz, 0, 1);
            return (float) (Math.min(player.experienceLevel, MAX_POWER_LEVEL) * damagePerLevel * charge);
        }
        return 0;
    }
}
