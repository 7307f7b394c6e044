/*
 * Entangles living entities near the impact point when the projectile hits on the server; the
 * tethering-flame variant instead passes that point to WaxWards.deployNet. flightStack copies one
 * item and sets the flight model by variant at construction. onHit later branches on getItem()
 * with the same tethering-flame test. Both paths remove the projectile afterwards.
 */
package dev.ixravo.entity;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.ModPotions;
import dev.ixravo.block.WaxWards;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ThrownStickyNet extends ThrowableItemProjectile
{
    /**
     * These are static, so they are read once at class initialisation; later config changes do not
     * reach existing values.
     */
    private static final double RADIUS = GameplayConfig.decimal("sticky_net.radius", 4.0, 0.5, 32.0);
    private static final int ENTANGLE_DURATION_TICKS =
            GameplayConfig.integer("sticky_net.entangled_ticks", 200, 1, 12_000);

    public ThrownStickyNet(EntityType<? extends ThrownStickyNet> entityType, Level level)
    {
        super(entityType, level);
    }

    public ThrownStickyNet(ServerLevel level, LivingEntity owner, ItemStack stack)
    {
        super(ModEntities.THROWN_STICKY_NET, owner, level, flightStack(stack));
    }

    private static ItemStack flightStack(ItemStack stack)
    {
        // The flight copy always holds one item, and only its ITEM_MODEL component is changed so
        // the projectile renders with the flight model.
        final ItemStack flight = stack.copyWithCount(1);
        flight.set(DataComponents.ITEM_MODEL, IxraVo.id(
                stack.is(ModItems.TETHERING_FLAME) ? "tethering_flame_flight" : "sticky_net_flight"));
        return flight;
    }

    @Override
    protected Item getDefaultItem()
    {
        return ModItems.STICKY_NET;
    }

    @Override
    protected void onHit(HitResult hitResult)
    {
        super.onHit(hitResult);
        if (!(level() instanceof ServerLevel level))
        {
            return;
        }

        final Vec3 impact = hitResult.getLocation();
        // The tethering flame skips the effect loop and the cobweb particles entirely.
        if (getItem().is(ModItems.TETHERING_FLAME))
        {
            WaxWards.deployNet(level, impact);
            discard();
            return;
        }
        // The query box is a cube of side 2R around the impact, and the predicate keeps only alive
        // non-spectators whose box centre is within R; with R = 4, a centre 3 blocks off on each
        // axis gives 27 > 16 and is excluded.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                AABB.ofSize(impact, RADIUS * 2.0, RADIUS * 2.0, RADIUS * 2.0),
                entity -> entity.isAlive() && !entity.isSpectator()
                        && entity.getBoundingBox().getCenter().distanceToSqr(impact) <= RADIUS * RADIUS))
        {
            // The owner is passed as the effect's source, and targets are moved only when
            // addEffect reports that the effect was applied.
            if (target.addEffect(new MobEffectInstance(ModPotions.ENTANGLED, ENTANGLE_DURATION_TICKS), getOwner()))
            {
                // Dismount the netted target and cancel its motion.
                target.stopRiding();
                target.setDeltaMovement(Vec3.ZERO);
                // Resetting fall distance means a target netted mid-fall takes no damage for the
                // height already fallen.
                target.resetFallDistance();
                target.syncVelocity = true;
            }
        }
        level.sendParticles(ParticleTypes.ITEM_COBWEB, impact.x, impact.y, impact.z, 24, 0.6, 0.6, 0.6, 0.09);
        discard();
    }
}
