/*
 * Defines a hostile mob with a fixed set of attributes, the ordinary monster spawn check, and two
 * AI goals that work as a pair. The target selector picks the nearest player it can see. The melee
 * goal then chases that target and strikes it. Nothing else is overridden, so all other behaviour
 * comes from Monster.
 */
package dev.ixravo.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A black, goat-shaped monster that charges players. */
public final class BlackPhillip extends Monster {
    public BlackPhillip(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * Sets 30 max health, 6 attack damage and 0.3 movement speed on top of the base monster
     * attribute set.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D);
    }

    /** Spawns like any other monster. */
    public static boolean checkSpawnRules(EntityType<BlackPhillip> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return Monster.checkMonsterSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected void registerGoals() {
        // Runs at 1.2 times base speed, and the true flag keeps it chasing the target even after
        // losing sight of it.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, true));
        // Scans LivingEntity candidates at random interval 10, requires sight (true) but not a
        // reachable path (false), and the predicate drops everything that is not a Player.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                (target, level) -> target instanceof Player));
    }
}
