/*
 * Holds a machine's XP liquid as a plain integer count of units, capped at CAPACITY. The count is
 * filled from source items, taken out in whole points by spend, or moved in and out through
 * LiquidStorage, and each change marks the owning block entity as changed. data() builds a menu
 * slot that syncs the amount. The static mayModify helpers decide whether a power crystal's owner
 * may act at a position, checking the world border, chunk claims and spawn protection.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.item.PowerCrystalItem;
import dev.ixravo.item.XpBankItem;
import dev.ixravo.multiplayer.ChunkClaims;
import dev.ixravo.network.NetworkTelemetry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class XpBuffer implements LiquidStorage {
    public static final int MB_PER_XP = 20;
    /**
     * 800 points, or 16000 units.
     */
    public static final int CAPACITY = 800 * MB_PER_XP;
    /**
     * Moves at most 4 points, or 80 units, per drainSource call.
     */
    public static final int DRAIN_PER_TICK = 4 * MB_PER_XP;
    private final BlockEntity machine;
    private int amount;

    public XpBuffer(BlockEntity machine) {
        this.machine = machine;
    }

    /**
     * Accepts a power crystal, an XP bank item, or a non-mirror tank item that is empty or holds
     * XP, and only when GameplayConfig allows the stack's content.
     */
    public static boolean accepts(ItemStack stack) {
        return GameplayConfig.content(stack)
                && (stack.is(ModItems.POWER_CRYSTAL)
                        || stack.getItem() instanceof XpBankItem
                        || stack.getItem() instanceof BlockItem item
                                && item.getBlock() instanceof TankBlock tank
                                && !tank.isMirror()
                                && (TankBlockEntity.itemAmount(stack) == 0
                                        || TankBlockEntity.itemLiquid(stack) == TankBlockEntity.Liquid.XP));
    }

    public void drainSource(ServerLevel level, ItemStack source) {
        // Example: with 15990 of 16000 units stored, room is 10. The crystal and bank branches
        // then take 10 / 20 = 0 points, while the tank branch still moves 10 raw units.
        int room = Math.min(DRAIN_PER_TICK, CAPACITY - this.amount);
        if (room <= 0 || !accepts(source)) {
            return;
        }
        int drained = 0;
        if (source.is(ModItems.POWER_CRYSTAL)) {
            int points = (int) Math.min(room / MB_PER_XP,
                    PowerCrystalItem.available(source, level.getServer()));
            if (points > 0 && PowerCrystalItem.spend(source, level.getServer(), points)) {
                drained = points * MB_PER_XP;
            }
            // Refreshes the crystal even when nothing was spent.
            PowerCrystalItem.refresh(source, level.getServer());
        } else if (source.getItem() instanceof XpBankItem) {
            int points = Math.min(room / MB_PER_XP, XpBankItem.getStoredXp(source));
            XpBankItem.setStoredXp(source, XpBankItem.getStoredXp(source) - points);
            drained = points * MB_PER_XP;
        } else {
            drained = Math.min(room, TankBlockEntity.itemAmount(source));
            TankBlockEntity.setItemContents(source, TankBlockEntity.Liquid.XP,
                    TankBlockEntity.itemAmount(source) - drained);
        }
        if (drained > 0) {
            this.amount += drained;
            this.machine.setChanged();
        }
    }

    public int points() {
        return this.amount / MB_PER_XP;
    }

    public boolean has(int points) {
        // Multiplies as a long so a very large point count cannot overflow; negative counts are
        // refused.
        return points >= 0 && points * (long) MB_PER_XP <= this.amount;
    }

    public boolean spend(int points) {
        if (!this.has(points)) {
            return false;
        }
        // Telemetry is given the points spent, not the units.
        this.amount -= points * MB_PER_XP;
        NetworkTelemetry.xp(this.machine, points);
        this.machine.setChanged();
        return true;
    }

    @Override
    public TankBlockEntity.Liquid liquidType() {
        return this.amount == 0 ? TankBlockEntity.Liquid.EMPTY : TankBlockEntity.Liquid.XP;
    }

    @Override
    public int liquidAmount() {
        return this.amount;
    }

    @Override
    public int liquidCapacity() {
        return CAPACITY;
    }

    @Override
    public int insertLiquid(TankBlockEntity.Liquid liquid, int incoming, boolean simulate) {
        int added = liquid == TankBlockEntity.Liquid.XP
                ? Math.max(0, Math.min(incoming, CAPACITY - this.amount))
                : 0;
        if (!simulate && added > 0) {
            this.amount += added;
            this.machine.setChanged();
        }
        return added;
    }

    @Override
    public int extractLiquid(TankBlockEntity.Liquid liquid, int request, boolean simulate) {
        int removed = liquid == TankBlockEntity.Liquid.XP
                ? Math.max(0, Math.min(request, this.amount))
                : 0;
        if (!simulate && removed > 0) {
            this.amount -= removed;
            this.machine.setChanged();
        }
        return removed;
    }

    public void restore(int stored) {
        // Clamps restored values into 0..CAPACITY, as load does.
        this.amount = Math.clamp(stored, 0, CAPACITY);
        this.machine.setChanged();
    }

    public void load(ValueInput input) {
        // A missing key loads as 0; unlike restore, this does not mark the machine changed.
        this.amount = Math.clamp(input.getIntOr("LiquidXp", 0), 0, CAPACITY);
    }

    public void save(ValueOutput output) {
        output.putInt("LiquidXp", this.amount);
    }

    /**
     * When the container is an XpPowered, get reads the live buffer amount; otherwise it returns
     * the last value passed to set, clamped into 0..CAPACITY.
     */
    public static DataSlot data(Container container) {
        return new DataSlot() {
            private int clientAmount;

            @Override
            public int get() {
                return container instanceof XpPowered powered
                        ? powered.xpBuffer().liquidAmount()
                        : this.clientAmount;
            }

            @Override
            public void set(int value) {
                this.clientAmount = Math.clamp(value, 0, CAPACITY);
            }
        };
    }

    /**
     * An online owner goes through mayModify. An offline owner must instead pass the chunk-claim
     * check for the crystal's stored owner id and then the border and spawn checks.
     */
    public static boolean mayModifyBound(ServerLevel level, BlockPos pos,
            ItemStack crystal) {
        ServerPlayer owner = PowerCrystalItem.owner(crystal, level.getServer());
        if (owner != null) {
            return mayModify(level, pos, owner);
        }
        if (!ChunkClaims.allowedOwner(level, pos,
                PowerCrystalItem.ownerId(crystal))) {
            return false;
        }
        return spawnAllows(level, pos);
    }

    private static boolean spawnAllows(ServerLevel level, BlockPos pos) {
        if (!level.getWorldBorder().isWithinBounds(pos)) {
            return false;
        }
        LevelData.RespawnData spawn = level.getRespawnData();
        int radius = level.getServer() instanceof DedicatedServer server
                ? server.spawnProtectionRadius()
                : 0;
        // Spawn protection is a square on X and Z. With radius 16 and spawn at 0,0, a block at
        // (17, y, -5) is 17 away and allowed. A radius of 0, as on non-dedicated servers, or
        // another dimension, allows everything.
        return radius <= 0 || !level.dimension().equals(spawn.dimension())
                || Math.max(Math.abs(pos.getX() - spawn.pos().getX()),
                Math.abs(pos.getZ() - spawn.pos().getZ())) > radius;
    }

    /**
     * Without an owner, any claim-protected chunk refuses, and then spawn protection applies as in
     * spawnAllows.
     */
    public static boolean mayModify(ServerLevel level, BlockPos pos, ServerPlayer owner) {
        if (!level.getWorldBorder().isWithinBounds(pos)) {
            return false;
        }
        if (owner != null) {
            return level.mayInteract(owner, pos);
        }
        if (ChunkClaims.protectedAt(level, pos)) {
            return false;
        }
        LevelData.RespawnData spawn = level.getRespawnData();
        int radius = level.getServer() instanceof DedicatedServer server
                ? server.spawnProtectionRadius() : 0;
        return radius <= 0 || !level.dimension().equals(spawn.dimension())
                || Math.max(Math.abs(pos.getX() - spawn.pos().getX()),
                        Math.abs(pos.getZ() - spawn.pos().getZ())) > radius;
    }
}
