/*
 * Runs the life drain. Each pulse hurts living Enemy mobs within a sphere of RANGE blocks and
 * turns the health they actually lose into liquid XP in the XpBuffer, at 20 mB per health point,
 * with fractions carried between pulses in remainingXp. A successful drain lights a beam: the
 * server sets the block's DRAINING state and sends a block event carrying the clear height above,
 * which triggerEvent records on the client for drainFlashHeight. The single slot feeds the buffer,
 * and the tank contents travel with the item as custom data as well as through normal saves.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.item.PowerCrystalItem;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LifeDrainBeaconBlockEntity extends BaseContainerBlockEntity implements XpPowered {
    private final XpBuffer xp = new XpBuffer(this);

    @Override
    public XpBuffer xpBuffer() {
        return xp;
    }

    /**
     * Radius in blocks; pulse also uses twice this as the side of its search box.
     */
    private static final int RANGE = GameplayConfig.integer("life_drain.range", 8, 1, 32);
    private static final int DRAIN_FLASH_EVENT = 1;
    private static final int DRAIN_FLASH_TICKS = 14;
    private static final int MAX_BEAM_HEIGHT = 6;
    private static final float DAMAGE = (float) GameplayConfig.decimal(
            "life_drain.damage", 2.0, 0.01, 100.0);

    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    private UUID remainderOwner;
    private double remainingXp;
    private long flashUntil;
    private int flashHeight;

    public LifeDrainBeaconBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.LIFE_DRAIN_BEACON_ENTITY, pos, state);
    }

    public void pulse(ServerLevel level) {
        ItemStack crystal = getItem(0);
        if (xp.liquidCapacity() - xp.liquidAmount() < 20) return; // full: don't hurt for nothing

        Vec3 center = Vec3.atCenterOf(getBlockPos());
        double drained = 0.0;
        DamageSource source = level.damageSources().magic();
        // The box query is only a coarse filter; the predicate trims it to a sphere by squared
        // distance, so with RANGE 8 a mob near a box corner, about 13.9 blocks away, is skipped.
        for (Mob target : level.getEntitiesOfClass(Mob.class,
                AABB.ofSize(center, RANGE * 2, RANGE * 2, RANGE * 2),
                mob -> mob instanceof Enemy && mob.isAlive()
                        && mob.distanceToSqr(center) <= RANGE * RANGE)) {
            float before = target.getHealth();
            // Free space in health points, minus what this pulse has already drained and the
            // carried fraction, since both will go into the tank: with 100 mB free, 1.5 drained
            // and 0.25 carried, room is 5 - 1.75 = 3.25.
            float room = (xp.liquidCapacity() - xp.liquidAmount()) / 20.0f
                    - (float) (drained + remainingXp);
            if (room <= 0.0f) break;
            // Damage is capped at room so no more health is taken than the tank can hold; the gain
            // is then read from the health change, so a hit that is reduced or refused counts only
            // what was really lost.
            target.hurtServer(level, source, Math.min(DAMAGE, room));
            if (target.getHealth() < before) {
                drained += before - target.getHealth();
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        target.getX(), target.getY() + target.getBbHeight() / 2.0f, target.getZ(),
                        3, 0.25, 0.25, 0.25, 0.0);
            }
        }

        if (drained > 0) {
            flashBeam(level);
            // Only whole points are inserted and the fraction stays behind, keeping remainingXp in
            // [0, 1): 0.5 carried plus 3.75 drained gives 4.25, so 80 mB is inserted and 0.25
            // kept.
            double total = remainingXp + drained;
            int whole = (int) total;
            remainingXp = total - whole;
            if (whole > 0) xp.insertLiquid(TankBlockEntity.Liquid.XP, whole * 20, false);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    center.x, center.y + 0.6, center.z, 10, 0.35, 0.15, 0.35, 0.0);
        }
        // The crystal refresh runs only when the early full-tank return was not taken; the entity
        // is marked changed if either the refresh or the drain changed something.
        if (PowerCrystalItem.refresh(crystal, level.getServer()) || drained > 0) setChanged();
    }

    private void flashBeam(ServerLevel level) {
        BlockState state = getBlockState();
        BlockPos pos = getBlockPos();
        // UPDATE_CLIENTS sends DRAINING to clients, and the scheduled tick makes the block's tick
        // clear it DRAIN_FLASH_TICKS later.
        level.setBlock(pos, state.setValue(LifeDrainBeaconBlock.DRAINING, true), Block.UPDATE_CLIENTS);
        level.scheduleTick(pos, state.getBlock(), DRAIN_FLASH_TICKS);
        // Beam length: clear column above, stopped by any solid block
        int height = 0;
        // A solid-rendering block three above gives a height of 2, while a clear column stops at
        // MAX_BEAM_HEIGHT.
        for (int y = 1; y <= MAX_BEAM_HEIGHT; y++) {
            BlockPos check = pos.above(y);
            if (!level.isInWorldBounds(check) || level.getBlockState(check).isSolidRender()) break;
            height++;
        }
        level.blockEvent(pos, state.getBlock(), DRAIN_FLASH_EVENT, height);
    }

    @Override
    public boolean triggerEvent(int eventId, int eventParam) {
        // The event is acknowledged on both sides, but only the client records the flash; the
        // height is clamped again because it arrives as a raw parameter.
        if (eventId == DRAIN_FLASH_EVENT && level != null) {
            if (level.isClientSide()) {
                flashUntil = level.getGameTime() + DRAIN_FLASH_TICKS;
                flashHeight = Math.clamp(eventParam, 0, MAX_BEAM_HEIGHT);
            }
            return true;
        }
        return super.triggerEvent(eventId, eventParam);
    }

    public int drainFlashHeight() {
        // Drops to 0 once the game time reaches flashUntil, so the beam ends without any further
        // event.
        return level == null || level.getGameTime() >= flashUntil ? 0 : flashHeight;
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only slot 0 exists, and only stacks XpBuffer accepts may enter it.
        return slot == 0 && XpBuffer.accepts(stack);
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.experience_works.life_drain_beacon");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new LifeDrainBeaconMenu(containerId, inventory, this);
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // Placing a beacon item restores its tank from the LiquidXp custom data written by
        // collectImplicitComponents; an item without that key leaves the buffer as it is.
        CompoundTag tag = components.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (tag.contains("LiquidXp")) xp.restore(tag.getIntOr("LiquidXp", 0));
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // An empty tank writes no custom data, so an empty beacon item carries no LiquidXp tag.
        if (xp.liquidAmount() > 0) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("LiquidXp", xp.liquidAmount());
            components.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        xp.load(input);
        // The list is rebuilt before loading so a slot missing from the save ends up empty instead
        // of keeping its old stack.
        items = NonNullList.withSize(1, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        remainderOwner = input.read("RemainderOwner", UUIDUtil.CODEC).orElse(null);
        // Clamped to just below 1.0 so the [0, 1) range that pulse keeps holds whatever the save
        // contains.
        remainingXp = Math.clamp(input.getDoubleOr("RemainingXp", 0.0), 0.0, Math.nextDown(1.0));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        xp.save(output);
        ContainerHelper.saveAllItems(output, items);
        output.storeNullable("RemainderOwner", UUIDUtil.CODEC, remainderOwner);
        output.putDouble("RemainingXp", remainingXp);
    }
}
