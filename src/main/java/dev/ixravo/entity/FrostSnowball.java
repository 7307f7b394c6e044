package dev.ixravo.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/** Snowball that deals thrown damage to living targets and briefly slows them when it hurts. */
public final class FrostSnowball extends Snowball {
    public FrostSnowball(EntityType<? extends Snowball> type, Level level) { super(type, level); }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // Client-side hits and hits on non-living entities do nothing here, because the parent's
        // hit handling is not called.
        if (!(level() instanceof ServerLevel level) || !(hit.getEntity() instanceof LivingEntity target)) return;
        if (target.hurtServer(level, damageSources().thrown(this, getOwner()), 2.0F))
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 0), getOwner());
    }
}
