// Stand-in for Minecraft's Projectile: an owned entity that flies along its motion and reports block and entity hits.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;
    private boolean leftOwner;
    private boolean leftOwnerChecked;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
        this.leftOwner = false;
        this.leftOwnerChecked = false;
    }

    public double getGravity() {
        return 0.0D;
    }

    /**
     * The inaccuracy argument is ignored, so the shot always flies exactly along the given
     * direction; the game adds a random spread scaled by it.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z);
        double length = Math.sqrt(x * x + y * y + z * z);
        Vec3 motion = length == 0.0D ? Vec3.ZERO : new Vec3(x / length * velocity, y / length * velocity, z / length * velocity);
        setDeltaMovement(motion);
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        setRot((float) Math.toDegrees(Math.atan2(direction.x, direction.z)), (float) Math.toDegrees(Math.atan2(direction.y, horizontal)));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        Vec3 view = Entity.calculateViewVector(xRot + zOffset, yRot);
        shoot(view.x, view.y, view.z, velocity, inaccuracy);
        Vec3 carried = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(carried.x, shooter.onGround() ? 0.0D : carried.y, carried.z));
    }

    public static <T extends Projectile> T spawnProjectileFromRotation(ProjectileFactory<T> factory, ServerLevel level, ItemStack stack,
            LivingEntity shooter, float zOffset, float velocity, float inaccuracy) {
        T projectile = factory.create(level, shooter, stack);
        projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), zOffset, velocity, inaccuracy);
        level.addFreshEntity(projectile);
        return projectile;
    }

    @Override
    public void tick() {
        super.tick();
        if (!leftOwnerChecked) {
            leftOwner = owner == null || !owner.getBoundingBox().inflate(1.0D).intersects(getBoundingBox());
            leftOwnerChecked = leftOwner;
        }
        Vec3 start = position();
        Vec3 end = start.add(getDeltaMovement());
        HitResult hit = findHit(start, end);
        if (hit != null) {
            hitTargetOrDeflectSelf(hit);
            if (isRemoved()) return;
        }
        setPos(end);
        setDeltaMovement(getDeltaMovement().scale(0.99D).add(0.0D, -getGravity(), 0.0D));
    }

    private HitResult findHit(Vec3 start, Vec3 end) {
        // Samples the path every quarter block (a move of length 1.2 gives ceil(4.8) = 5 points)
        // and tests whole block cells and entity boxes at each point, unlike the game, which clips
        // the path against block collision shapes.
        int steps = Math.max(1, (int) Math.ceil(end.subtract(start).length() * 4.0D));
        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.add(end.subtract(start).scale((double) i / steps));
            List<Entity> entities = level().getEntitiesOfClass(Entity.class, getBoundingBox().move(point.subtract(position())),
                    entity -> entity != this && entity.isAlive() && (leftOwner || entity != owner) && !(entity instanceof Projectile));
            if (!entities.isEmpty()) return new EntityHitResult(entities.get(0), point);
            BlockPos pos = BlockPos.containing(point);
            if (!level().getBlockState(pos).isAir() && level().getFluidState(pos).isEmpty())
                return new BlockHitResult(point, facing(start.subtract(end)), pos, false);
        }
        return null;
    }

    private static Direction facing(Vec3 back) {
        double ax = Math.abs(back.x), ay = Math.abs(back.y), az = Math.abs(back.z);
        if (ay >= ax && ay >= az) return back.y > 0.0D ? Direction.UP : Direction.DOWN;
        if (ax >= az) return back.x > 0.0D ? Direction.EAST : Direction.WEST;
        return back.z > 0.0D ? Direction.SOUTH : Direction.NORTH;
    }

    protected ProjectileDeflection hitTargetOrDeflectSelf(HitResult hit) {
        // Always hits and never deflects in this stub; in the game a struck entity can answer with
        // its own deflection.
        onHit(hit);
        return ProjectileDeflection.NONE;
    }

    public boolean deflect(ProjectileDeflection deflection, Entity deflector, EntityReference<Entity> newOwner, boolean byAttack, Vec3 motion) {
        deflection.deflect(this, deflector, getRandom(), motion);
        if (newOwner != null) setOwner(newOwner.getEntity());
        return true;
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) onHitEntity(entityHit);
        else if (hit instanceof BlockHitResult blockHit) onHitBlock(blockHit);
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    protected void onHitBlock(BlockHitResult hit) {
    }

    @FunctionalInterface
    public interface ProjectileFactory<T extends Projectile> {
        T create(ServerLevel level, LivingEntity owner, ItemStack stack);
    }
}
