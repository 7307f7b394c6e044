// Stand-in for Minecraft's Entity: level, position, rotation, motion, id/UUID, type, removal, synced data and attachments.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements AttachmentTarget {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private RemovalReason removalReason;
    private boolean onGround;
    private boolean shiftKeyDown;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Component customName;
    private boolean customNameVisible;
    private float width, height;
    protected final Map<DataComponentType<?>, Object> components = new HashMap<>();
    protected final RandomSource random = RandomSource.create(NEXT_ID.get() * 31L + System.nanoTime());
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean syncVelocity;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.width = type == null ? 0.6F : type.getWidth();
        this.height = type == null ? 1.8F : type.getHeight();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        // Only subclasses add synced fields here. Minecraft first defines Entity's own fields,
        // such as shared flags and air.
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public Level level() {
        return level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        tickCount++;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void snapTo(Vec3 position, float yRot, float xRot) {
        setPos(position);
        setRot(yRot, xRot);
    }

    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(Vec3.atBottomCenterOf(pos), yRot, xRot);
    }

    public void snapTo(Vec3 position) {
        setPos(position);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot(float partialTick) {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /**
     * Pitch is stored as given, while Minecraft clamps it to -90..90.
     */
    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    protected void setRot(float yRot, float xRot) {
        this.yRot = yRot % 360.0F;
        this.xRot = xRot % 360.0F;
    }

    public Direction getDirection() {
        Direction[] byQuarter = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        return byQuarter[(int) Math.floor(yRot / 90.0D + 0.5D) & 3];
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /**
     * Adds the whole offset with no collision. Minecraft's move stops at blocks and sets onGround,
     * which is never set true here.
     */
    public void move(MoverType type, Vec3 movement) {
        setPos(x + movement.x, y + movement.y, z + movement.z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void resetFallDistance() {
    }

    public boolean isInLiquid() {
        return !level.getFluidState(blockPosition()).isEmpty();
    }

    public float getBbWidth() {
        return width;
    }

    public float getBbHeight() {
        return height;
    }

    public void refreshDimensions() {
        if (type != null) {
            width = type.getWidth();
            height = type.getHeight();
        }
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    /**
     * Always 0.85 of the height, which is Minecraft's default, and ignores eye heights set per
     * type or pose.
     */
    private float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /**
     * partialTick is ignored here and in the other partial-tick getters, while Minecraft
     * interpolates from the previous tick.
     */
    public Vec3 getPosition(float partialTick) {
        return position();
    }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(xRot, yRot);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 position) {
        return distanceToSqr(position.x, position.y, position.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /**
     * Only records the first reason. Minecraft also dismounts the entity and its passengers and
     * notifies the level.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * force and sendEvent are ignored, and only riding itself is refused. Minecraft also refuses
     * cases such as riding one's own passenger.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        if (vehicle == this) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void playerTouch(Player player) {
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvisible() {
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    /**
     * The floor of 1 applies only in this stub. Minecraft uses the box's mean side, replacing only
     * NaN with 1, times 64 and the view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = Math.max((getBbWidth() * 2.0D + getBbHeight()) / 3.0D, 1.0D) * 64.0D;
        return distance < size * size;
    }

    /**
     * Steps every 0.05 blocks and treats any non-air block as a full cube, falling back to UP
     * after a diagonal step. Minecraft clips against exact block shapes.
     */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition();
        Vec3 view = getViewVector(partialTick);
        BlockPos previous = BlockPos.containing(eye);
        for (double travelled = 0.0D; travelled <= distance; travelled += 0.05D) {
            Vec3 point = eye.add(view.scale(travelled));
            BlockPos pos = BlockPos.containing(point);
            if (!level.getBlockState(pos).isAir() || fluids && !level.getFluidState(pos).isEmpty()) {
                Direction face = Direction.UP;
                for (Direction direction : Direction.values())
                    if (pos.relative(direction).equals(previous)) face = direction;
                return new BlockHitResult(point, face, pos, false);
            }
            previous = pos;
        }
        Vec3 end = eye.add(view.scale(distance));
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end));
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public void igniteForSeconds(float seconds) {
    }

    /**
     * Always NEUTRAL and never muted. Minecraft uses the entity's own sound source and skips
     * silent entities.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setPickUpDelay(10);
        level.addFreshEntity(item);
        return item;
    }

    /**
     * Moves this same object. Across dimensions, Minecraft returns a new copy and removes the
     * original.
     */
    public Entity teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        if (target != null && target != level) {
            level = target;
            target.addFreshEntity(this);
        }
        setPos(transition.position());
        setDeltaMovement(transition.deltaMovement());
        setRot(transition.yRot(), transition.xRot());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    public boolean teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        return true;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        setId(packet.getId());
        setUUID(packet.getUUID());
        setPos(packet.getX(), packet.getY(), packet.getZ());
    }

    public <T> void setComponent(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public boolean saveWithoutId(ValueOutput output) {
        output.store("Pos", Vec3.CODEC, position());
        output.store("Motion", Vec3.CODEC, deltaMovement);
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
        output.store("UUID", UUIDUtil.CODEC, uuid);
        // Only the name's plain text is stored. Minecraft saves the full component and many more
        // fields.
        if (customName != null) output.putString("CustomName", customName.getString());
        if (customNameVisible) output.putBoolean("CustomNameVisible", true);
        addAdditionalSaveData(output);
        return true;
    }

    public void load(ValueInput input) {
        input.read("Pos", Vec3.CODEC).ifPresent(this::setPos);
        input.read("Motion", Vec3.CODEC).ifPresent(this::setDeltaMovement);
        input.read("Rotation", Codec.FLOAT.listOf()).filter(rotation -> rotation.size() == 2)
                .ifPresent(rotation -> setRot(rotation.get(0), rotation.get(1)));
        input.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        String name = input.getStringOr("CustomName", "");
        if (!name.isEmpty()) customName = Component.literal(name);
        customNameVisible = input.getBooleanOr("CustomNameVisible", false);
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }
}
