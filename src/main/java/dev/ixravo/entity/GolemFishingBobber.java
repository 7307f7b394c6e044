/*
 * A fishing hook that moves entirely by its own tick instead of vanilla hook physics. Over 12
 * ticks it travels from the cast point to just above the centre of the target water block in an
 * arc, then bobs in place. The target, landed flag and worker id are synced so clients can rebuild
 * the same motion. On the server it discards itself once its owner is not a living golem that
 * still holds this bobber.
 */
package dev.ixravo.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Fishing bobber cast by a miniature golem; it arcs to its target water block and bobs there. */
public final class GolemFishingBobber extends FishingHook {
    private static final EntityDataAccessor<BlockPos> TARGET = SynchedEntityData.defineId(GolemFishingBobber.class, EntityDataSerializers.BLOCK_POS);
    private static final EntityDataAccessor<Boolean> LANDED = SynchedEntityData.defineId(GolemFishingBobber.class, EntityDataSerializers.BOOLEAN);
    /**
     * Entity id of the casting golem, 0 when unset, so clients can resolve the owner.
     */
    private static final EntityDataAccessor<Integer> WORKER = SynchedEntityData.defineId(GolemFishingBobber.class, EntityDataSerializers.INT);
    private Vec3 from;
    /**
     * Own tick counter that drives the arc; it starts at 0 for every instance.
     */
    private int age;

    public GolemFishingBobber(EntityType<? extends GolemFishingBobber> type, Level world) { super(type, world); }

    public GolemFishingBobber(MiniatureGolem worker, BlockPos water) {
        this(ModEntities.GOLEM_FISHING_BOBBER, worker.level());
        setOwner(worker);
        entityData.set(WORKER, worker.getId());
        entityData.set(TARGET, water);
        setPos(worker.position().add(0.0D, 0.85D, 0.0D));
        from = position();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TARGET, BlockPos.ZERO);
        builder.define(LANDED, false);
        builder.define(WORKER, 0);
    }

    public BlockPos water() { return entityData.get(TARGET); }

    @Override
    public void tick() {
        // Only the base entity tick runs, so the vanilla hook's own tick logic is skipped.
        baseTick();
        age++;
        if (getOwner() == null && entityData.get(WORKER) != 0) setOwner(level().getEntity(entityData.get(WORKER)));
        // Fallback start point for instances created without the casting constructor.
        if (from == null) from = position();
        if (!level().isClientSide() && !(getOwner() instanceof MiniatureGolem worker && worker.isAlive() && worker.hasFishingBobber(this))) {
            discard(); return;
        }
        Vec3 to = Vec3.atLowerCornerOf(water()).add(0.5D, 0.90D, 0.5D);
        if (!entityData.get(LANDED)) {
            // At age 6, t is 0.5 and the bobber sits sin(π/2)·0.65 = 0.65 above the straight line;
            // at age 12 it reaches the target.
            double t = Math.min(1.0D, age / 12.0D);
            setPos(from.lerp(to, t).add(0.0D, Math.sin(t * Math.PI) * 0.65D, 0.0D));
            // Only the server sets LANDED, and clients switch to bobbing through the synced value.
            if (t >= 1.0D && !level().isClientSide()) entityData.set(LANDED, true);
        } else {
            // Bobs 0.035 up and down, with a phase offset by entity id so that different bobbers
            // move out of step.
            setPos(to.add(0.0D, Math.sin((tickCount + getId()) * 0.18D) * 0.035D, 0.0D));
        }
    }

    /** Open-water check is made on the golem's target water block. */
    @Override
    public boolean isOpenWaterFishing() { return MiniatureGolem.openFishingWater(level(), water()); }

    @Override
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        setId(packet.getId());
        setUUID(packet.getUUID());
        setPos(packet.getX(), packet.getY(), packet.getZ());
        setRot(packet.getYRot(), packet.getXRot());
        // The owner is looked up from the packet's data value.
        setOwner(level().getEntity(packet.getData()));
        from = position();
    }
}
