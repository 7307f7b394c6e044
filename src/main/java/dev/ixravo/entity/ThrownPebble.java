/*
 * A thrown pebble projectile that deals configurable damage when it hits an entity and can skip
 * across water. Before the normal projectile movement, its tick checks whether this tick's flight
 * path crosses a water surface at a shallow angle. If it does, the pebble is lifted onto the
 * surface with reduced horizontal speed and a small upward push. Any hit ends its flight on the
 * server, and pebbles still flying after 200 ticks are removed.
 */
package dev.ixravo.entity;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ThrownPebble extends ThrowableItemProjectile {
    /**
     * Number of water skips made so far, capped by early_survival.pebble_max_skips.
     */
    private int skips;

    public ThrownPebble(EntityType<? extends ThrownPebble> type, Level world) {
        super(type, world);
    }

    public ThrownPebble(ServerLevel world, LivingEntity owner, ItemStack stack) {
        // Stores a single-item copy, so the projectile carries one pebble whatever the size of the
        // thrown stack.
        super(ModEntities.THROWN_PEBBLE, owner, world, stack.copyWithCount(1));
    }

    @Override
    protected Item getDefaultItem() {
        return ModBlocks.STONE_PEBBLE.asItem();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (level() instanceof ServerLevel world) {
            // Damage is read from config on each hit, with a default of 1 and clamped to 0..20.
            hit.getEntity().hurtServer(world, damageSources().thrown(this, getOwner()),
                    (float) GameplayConfig.decimal("early_survival.pebble_damage", 1, 0, 20));
        }
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level() instanceof ServerLevel) {
            // Every hit, whether on an entity or a block, discards the pebble on the server right
            // after this event is broadcast.
            level().broadcastEntityEvent(this, (byte) 3);
            discard();
        }
    }

    @Override
    public void tick() {
        if (level() instanceof ServerLevel world) {
            final Vec3 velocity = getDeltaMovement();
            final double speed = velocity.horizontalDistance();
            // A skip needs a falling pebble, horizontal speed above 0.22 blocks per tick, and
            // skips left.
            if (velocity.y < 0 && speed > 0.22
                    && skips < GameplayConfig.integer("early_survival.pebble_max_skips", 8, 0, 64)) {
                final Vec3 next = position().add(velocity);
                final BlockPos pos = BlockPos.containing(next.x, next.y, next.z);
                // Checks the block that the next position falls in and the block above it for
                // water.
                for (int dy = 0; dy <= 1; ++dy) {
                    final BlockPos water = pos.above(dy);
                    final FluidState fluid = level().getFluidState(water);
                    if (!fluid.is(FluidTags.WATER)) {
                        continue;
                    }
                    final double surface = water.getY() + fluid.getHeight(level(), water);
                    final double slope = -velocity.y / speed;
                    // The pebble must cross the surface during this tick, starting no more than
                    // 0.03 below it and ending at or under it. It must also drop no more than 0.38
                    // blocks for each block it travels across.
                    if (getY() < surface - 0.03 || next.y > surface || slope > 0.38) {
                        continue;
                    }
                    // Bounce off the water surface; shallower throws keep more speed.
                    final double quality = Math.max(0, 1 - Math.abs(slope - 0.12) / 0.26);
                    // Quality peaks at a slope of 0.12, which gives retain 0.92 and an upward
                    // speed of 0.2. A level path (slope 0) gives quality of about 0.54 and retain
                    // of about 0.78. A slope of 0.38 gives quality 0, retain 0.62 and an upward
                    // speed of 0.08.
                    final double retain = 0.62 + 0.3 * quality;
                    setPos(getX(), surface + 0.04, getZ());
                    setDeltaMovement(velocity.x * retain, 0.08 + 0.12 * quality, velocity.z * retain);
                    world.sendParticles(ParticleTypes.SPLASH, next.x, surface, next.z, 5, 0.12, 0.02, 0.12, 0.02);
                    world.playSound(null, next.x, surface, next.z, SoundEvents.FISHING_BOBBER_SPLASH,
                            SoundSource.PLAYERS, 0.35F, 1.5F);
                    skips++;
                    break;
                }
            }
        }
        // Skip adjustments run before super.tick so that this tick's movement already uses the new
        // position and velocity.
        super.tick();
        if (tickCount > 200) {
            discard();
        }
    }
}
