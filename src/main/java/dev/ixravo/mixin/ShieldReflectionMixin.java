/*
 * Makes some shields bounce projectiles back at their owner. On the server, when a projectile hits
 * a living entity blocking with a shield that accepts that projectile type, the shield's blocking
 * component sets how much it stops. If it stops any, the shield takes that damage, and the
 * projectile is moved just outside the defender, aimed at the owner with lift for gravity, and
 * relaunched. Failed checks leave vanilla hit handling untouched.
 */
package dev.ixravo.mixin;

import dev.ixravo.EmblazonedNetheriteItems;
import dev.ixravo.EndericItems;
import dev.ixravo.EnergeticDiamondItems;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.entity.FrostSnowball;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.SpectralArrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Projectile.class)
abstract class ShieldReflectionMixin {

    /**
     * Shoots along the given motion with power equal to its length and no inaccuracy, so the
     * projectile leaves with exactly that velocity.
     */
    @Unique
    private static final ProjectileDeflection RETURN_TO_SENDER = (projectile, shieldBearer, random, motion) ->
            projectile.shoot(motion.x, motion.y, motion.z, (float) motion.length(), 0.0F);

    @Shadow private boolean leftOwner;
    @Shadow private boolean leftOwnerChecked;

    @Inject(method = "hitTargetOrDeflectSelf", at = @At("HEAD"), cancellable = true)
    private void ixravo$reflectFromShield(HitResult hit, CallbackInfoReturnable<ProjectileDeflection> callback) {
        if (!GameplayConfig.feature("shield_reflection")) return;
        Projectile projectile = (Projectile) (Object) this;
        if (!(projectile.level() instanceof ServerLevel level)
                || !(hit instanceof EntityHitResult entityHit)
                || !(entityHit.getEntity() instanceof LivingEntity defender)) {
            return;
        }

        ItemStack shield = defender.getItemBlockingWith();
        if (shield == null || !GameplayConfig.content(shield) || !ixravo$canReflect(shield, projectile)) return;
        BlocksAttacks blocking = shield.get(DataComponents.BLOCKS_ATTACKS);
        if (blocking == null) return;
        Entity sender = projectile.getOwner();
        if (sender == defender) return;

        Vec3 incoming = projectile.getDeltaMovement();
        // Impact is twice the speed, clamped to 3..20: speed 1.0 gives 3, speed 4.0 gives 8, speed
        // 15 gives 20.
        float impact = (float) Math.clamp(incoming.length() * 2.0D, 3.0D, 20.0D);
        DamageSource source = level.damageSources().thrown(projectile, sender);
        Vec3 towardImpact = incoming.reverse().multiply(1.0D, 0.0D, 1.0D).normalize();
        Vec3 facing = Entity.calculateViewVector(0.0F, defender.getYHeadRot());
        // Clamping keeps rounding from pushing the dot product outside acos's domain.
        double angle = Math.acos(Math.clamp(towardImpact.dot(facing), -1.0D, 1.0D));
        float blocked = blocking.resolveBlockedDamage(source, impact, angle);
        // Nothing blocked means the shield didn't stop this hit, so vanilla handling applies.
        if (blocked <= 0.0F) return;

        blocking.hurtBlockingItem(level, shield, defender, defender.getUsedItemHand(), blocked);
        Vec3 away = hit.getLocation().subtract(defender.getBoundingBox().getCenter()).normalize();
        if (away.lengthSqr() < 1.0E-6D) away = incoming.reverse().normalize();
        Vec3 start = hit.getLocation().add(away.scale(0.1D));
        double speed = Math.max(1.25D, incoming.length());
        Vec3 aim = sender == null || !sender.isAlive() ? incoming.reverse() : sender.getBoundingBox().getCenter().subtract(start);
        double flightTicks = aim.length() / speed;
        // Raises the aim by the gravity drop over the flight: 12 blocks at speed 2 is 6 ticks, and
        // with gravity 0.05 that adds 0.5 × 0.05 × 36 = 0.9 blocks.
        if (sender != null) aim = aim.add(0.0D, 0.5D * projectile.getGravity() * flightTicks * flightTicks, 0.0D);
        if (aim.lengthSqr() < 1.0E-6D) aim = defender.getViewVector(1.0F);

        projectile.setPos(start);
        projectile.deflect(RETURN_TO_SENDER, defender, EntityReference.of(defender), true, aim.normalize().scale(speed));
        // Cleared so the projectile re-checks whether it has left its owner, rather than carrying
        // that state over from its first flight.
        leftOwner = false;
        leftOwnerChecked = false;
        // Makes the changed velocity get sent to clients.
        projectile.syncVelocity = true;
        blocking.onBlocked(level, defender);
        // Setting a return value cancels the rest of the hit method.
        callback.setReturnValue(RETURN_TO_SENDER);
    }

    /**
     * Emblazoned netherite and Enderic shields reflect anything; the energetic diamond shield
     * takes arrows, spectral arrows, frost snowballs and both fireball sizes; the infused alloy
     * shield takes only the first three; other shields take none.
     */
    @Unique private static boolean ixravo$canReflect(ItemStack shield, Projectile projectile) {
        if (shield.is(EmblazonedNetheriteItems.SHIELD) || shield.is(EndericItems.SHIELD)) return true;
        boolean arrowOrFrost = projectile instanceof Arrow
                || projectile instanceof SpectralArrow
                || projectile instanceof FrostSnowball;
        if (shield.is(EnergeticDiamondItems.SHIELD)) {
            return arrowOrFrost || projectile instanceof LargeFireball || projectile instanceof SmallFireball;
        }
        return shield.is(ModItems.INFUSED_ALLOY_SHIELD) && arrowOrFrost;
    }

}
