/*
 * Runs a pump that, on a staggered interval and for an XP cost, pulls up to one bucket of fluid
 * from the block below and pushes it into the first accepting neighbor on any side but down. tick
 * tries three kinds of source in order: a transfer-API fluid storage below, then a legacy
 * LiquidStorage, then a fluid block in the world. A world source block is either left in place for
 * renewable water or found by a bounded flood search and removed. XP is fed from the single item
 * slot into an XpBuffer every tick and spent only after a transfer succeeds. The buffer and slot
 * persist through save data, and the buffer amount also through the item's custom data.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.compat.FluidKinds;
import dev.ixravo.compat.TransferCompatibility;
import dev.ixravo.configuration.MachinePorts;
import dev.ixravo.item.PowerCrystalItem;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class PumpBlockEntity extends BaseContainerBlockEntity implements XpPowered {
    /**
     * The buffer is bound to this entity and exposed through XpPowered, so other code reaches the
     * same stored XP.
     */
    private final XpBuffer xp = new XpBuffer(this); @Override public XpBuffer xpBuffer() { return xp; }
    private static final int XP_COST = GameplayConfig.integer("pump.xp_per_operation", 1, 0, 1_000);
    private static final int RANGE = GameplayConfig.integer("pump.range", 8, 1, 32);
    private static final int INTERVAL = GameplayConfig.integer("pump.interval_ticks", 20, 1, 1_200);
    /**
     * One slot, index 0, holding the item that XP is drained from and that every permission check
     * is made with.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);

    public PumpBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.PUMP_ENTITY, pos, state);
    }

    void tick(ServerLevel level) {
        // Draining runs every tick, before the interval gate, so the buffer fills even on ticks
        // where no pumping happens.
        xp.drainSource(level, this.getItem(0));
        // Adding the packed position staggers pumps so they don't all act on the same tick;
        // floorMod keeps the result non-negative for negative packed positions. Example: with
        // INTERVAL 20 and a packed position whose floorMod by 20 is 7, the pump acts when the game
        // time modulo 20 is 13.
        if (Math.floorMod(level.getGameTime() + worldPosition.asLong(), INTERVAL) != 0) return;
        PowerCrystalItem.owner(this.getItem(0), level.getServer());
        // The cost is checked before any work but spent only after a committed transfer, so a
        // failed attempt costs nothing.
        if (!xp.has(XP_COST)) return;
        BlockPos below = worldPosition.below();
        Storage<FluidVariant> source = TransferCompatibility.fluids(level, below, Direction.UP);
        // Milk tanks fall back to the legacy transfer when no milk fluid is registered.
        if (source != null && !(level.getBlockEntity(below) instanceof LiquidStorage legacyMilk && legacyMilk.liquidType() == TankBlockEntity.Liquid.MILK && FluidKinds.variant(TankBlockEntity.Liquid.MILK).isBlank())) {
            // A refusal for the source ends the cycle, while a refusal for a neighbor below only
            // skips that side.
            if (!XpBuffer.mayModifyBound(level, below, getItem(0))) return;
            for (Direction direction : Direction.values()) {
                // Down is the intake side, so only the other five faces are tried, in
                // Direction.values() order, and the first success ends the tick.
                if (direction == Direction.DOWN || !MachinePorts.allow(this, 1, direction, false)) continue;
                BlockPos neighbor = worldPosition.relative(direction);
                if (!XpBuffer.mayModifyBound(level, neighbor, getItem(0))) continue;
                Storage<FluidVariant> target = TransferCompatibility.fluids(level, neighbor, direction.getOpposite());
                // Skipping a target that is the same storage object as the source stops fluid
                // being moved into itself.
                if (target == null || target == source) continue;
                try (Transaction tx = Transaction.openOuter()) {
                    // Moves up to one bucket of whatever resource the source offers; any positive
                    // amount counts as success. Leaving the try without commit aborts the
                    // transaction and undoes staged changes.
                    long moved = StorageUtil.move(source, target, resource -> true, FluidConstants.BLOCK, tx);
                    if (moved > 0) {
                        tx.commit();
                        xp.spend(XP_COST);
                        return;
                    }
                }
            }
            // Returning here means a storage below never falls through to world-fluid pumping,
            // even when nothing moved.
            return;
        }
        if (level.getBlockEntity(below) instanceof LiquidStorage container) {
            for (Direction direction : Direction.values()) {
                if (direction == Direction.DOWN || !MachinePorts.allow(this, 1, direction, false)) continue;
                BlockPos neighbor = worldPosition.relative(direction);
                // The neighbor's chunk must be loaded, and in this branch both positions pass the
                // permission check for each side.
                if (level.hasChunkAt(neighbor) && level.getBlockEntity(neighbor) instanceof LiquidStorage destination && destination != container
                        && XpBuffer.mayModifyBound(level, below, getItem(0))
                        && XpBuffer.mayModifyBound(level, neighbor, getItem(0))
                        && container.transferLiquidTo(destination, 1000) > 0) {
                    xp.spend(XP_COST);
                    return;
                }
            }
            return;
        }
        BlockState state = level.getBlockState(below);
        // Only a LiquidBlock that holds fluid is pumped; any other block ends the cycle.
        if (!(state.getBlock() instanceof LiquidBlock) || state.getFluidState().isEmpty()) return;
        Fluid type = state.getFluidState().getType();
        // A flowing fluid is mapped to its source form so the inserted variant is, for example,
        // still water rather than flowing water.
        if (type instanceof FlowingFluid flowing) type = flowing.getSource();
        FluidVariant fluid = FluidVariant.of(type);
        boolean infiniteWater = type == Fluids.WATER && isRenewableWater(level, below);
        // Renewable water is taken from directly below and never removed; other fluids need a
        // source from findSource, and null there ends the cycle.
        BlockPos sourcePos = infiniteWater ? below : findSource(level, below, state.getBlock());
        if (sourcePos == null || !XpBuffer.mayModifyBound(level, sourcePos, getItem(0))) return;
        for (Direction direction : Direction.values()) {
            if (direction == Direction.DOWN || !MachinePorts.allow(this, 1, direction, false)) continue;
            BlockPos neighbor = worldPosition.relative(direction);
            if (!XpBuffer.mayModifyBound(level, neighbor, getItem(0))) continue;
            Storage<FluidVariant> target = TransferCompatibility.fluids(level, neighbor, direction.getOpposite());
            if (target == null) continue;
            try (Transaction tx = Transaction.openOuter()) {
                long amount = FluidConstants.BLOCK;
                // The target must accept a full bucket; a partial fill is rolled back when
                // continue closes the uncommitted transaction.
                if (target.insert(fluid, amount, tx) != amount) continue;
                // Flag 3 updates neighbors and clients. If setBlock fails, the insertion is
                // aborted and the next side is tried.
                if (infiniteWater || level.setBlock(sourcePos, Blocks.AIR.defaultBlockState(), 3)) {
                    tx.commit();
                    xp.spend(XP_COST);
                    return;
                }
            }
        }
    }

    /**
     * Reports whether the water source below refills for free: the conversion game rule is on, the
     * block is a source, what lies beneath is solid or a water source, and at least two horizontal
     * neighbors are water sources. Example: a source over stone with sources to its north and east
     * returns true; with only a north neighbor it returns false.
     */
    private static boolean isRenewableWater(ServerLevel level, BlockPos below) {
        if (!level.getGameRules().get(GameRules.WATER_SOURCE_CONVERSION) || !level.getFluidState(below).isSource()) return false;
        BlockState beneath = level.getBlockState(below.below());
        if (!beneath.isSolid() && !isWaterSource(level, below.below())) return false;
        int sources = 0;
        // The pre-increment runs only when a side is a source, and the loop returns as soon as the
        // second is found.
        for (Direction side : Direction.Plane.HORIZONTAL) if (isWaterSource(level, below.relative(side)) && ++sources == 2) return true;
        return false;
    }
    private static boolean isWaterSource(ServerLevel level, BlockPos pos) {
        // Positions in unloaded chunks count as not water.
        if (!level.hasChunkAt(pos)) return false;
        FluidState fluid = level.getFluidState(pos);
        return fluid.is(Fluids.WATER) && fluid.isSource();
    }

    /**
     * Breadth-first search over blocks of the same Block type connected to start, staying at or
     * below start's height, within squared distance RANGE*RANGE of start, inside build height and
     * loaded chunks. It returns the last source dequeued, so one reached later in search order
     * wins over a nearer one, start included; null when none is reached. With RANGE 8, offset (6,
     * -3, 5) has squared distance 70 and is excluded.
     */
    private static BlockPos findSource(ServerLevel level, BlockPos start, Block type) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(start);
        seen.add(start);
        BlockPos source = null;
        while (!queue.isEmpty()) {
            BlockPos pos = queue.remove();
            if (level.getFluidState(pos).isSource()) source = pos;
            for (Direction d : Direction.values()) {
                BlockPos next = pos.relative(d);
                if (next.getY() > start.getY() || next.distSqr(start) > RANGE * RANGE || level.isOutsideBuildHeight(next)
                        || !level.hasChunkAt(next) || !seen.add(next)) continue;
                if (level.getBlockState(next).is(type)) queue.add(next);
            }
        }
        return source;
    }

    @Override public int getContainerSize() { return 1; }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    @Override protected Component getDefaultName() { return ModBlocks.PUMP.getName(); }
    /**
     * Only items XpBuffer accepts can be inserted into the slot.
     */
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return XpBuffer.accepts(stack); }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory playerInventory) { return new PumpMenu(id, playerInventory, this); }

    @Override protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        CompoundTag data = components.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Restores XP stored on the item the pump was placed from; without the key the buffer is
        // left as is.
        if (data.contains("LiquidXp")) xp.restore(data.getIntOr("LiquidXp", 0));
    }
    @Override protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // The key is written only when XP is stored, so an empty pump sets no custom data here.
        if (xp.liquidAmount() > 0) { CompoundTag data = new CompoundTag(); data.putInt("LiquidXp", xp.liquidAmount()); components.set(DataComponents.CUSTOM_DATA, CustomData.of(data)); }
    }

    /**
     * The slot list is recreated before loading so a slot missing from the saved data ends up
     * empty instead of keeping old contents.
     */
    @Override protected void loadAdditional(ValueInput input) { super.loadAdditional(input); xp.load(input); items = NonNullList.withSize(1, ItemStack.EMPTY); ContainerHelper.loadAllItems(input, items); }
    @Override protected void saveAdditional(ValueOutput output) { super.saveAdditional(output); xp.save(output); ContainerHelper.saveAllItems(output, items); }

    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Only the server drops the slot's item when the block is removed.
        if (level instanceof ServerLevel) Containers.dropContents(level, pos, this);
    }
}
