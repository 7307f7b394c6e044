/*
 * Base for machines that expose a single fuel slot, with every container call forwarded to a
 * MachineFuel built with this entity, an output item, a per-output amount and a tank capacity.
 * Every face reports slot 0. Automation can insert whatever canPlaceItem accepts but can never
 * extract. When the block is removed on the server, the fuel's contents are dropped at the
 * position.
 */
package dev.ixravo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

abstract class FuelMachineBlockEntity extends BlockEntity implements WorldlyContainer {
    /**
     * Capacity used by the constructor that takes no explicit capacity.
     */
    public static final int TANK_CAPACITY = 2048;
    /**
     * A single shared array, returned for every side and every instance.
     */
    private static final int[] FUEL_SLOT = {0};
    protected final MachineFuel fuel;

    FuelMachineBlockEntity(
        BlockEntityType<?> type,
        BlockPos position,
        BlockState state,
        Item outputItem,
        int perOutput
    ) {
        this(type, position, state, outputItem, perOutput, TANK_CAPACITY);
    }

    FuelMachineBlockEntity(
        BlockEntityType<?> type,
        BlockPos position,
        BlockState state,
        Item outputItem,
        int perOutput,
        int capacity
    ) {
        super(type, position, state);
        fuel = new MachineFuel(outputItem, this, perOutput, capacity);
    }

    /**
     * Calls refill before and after adding, and returns the count that add reports.
     */
    int addFuel(int items) {
        fuel.refill();
        int added = fuel.add(items);
        fuel.refill();
        return added;
    }

    @Override public int getContainerSize() { return 1; }
    @Override public boolean isEmpty() { return fuel.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return fuel.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return fuel.removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return fuel.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { fuel.setItem(slot, stack); }
    /**
     * Besides clearing the fuel, it marks this entity changed so the empty state is saved.
     */
    @Override public void clearContent() { fuel.clearContent(); setChanged(); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return fuel.canPlaceItem(slot, stack); }
    @Override public int[] getSlotsForFace(Direction side) { return FUEL_SLOT; }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return canPlaceItem(slot, stack); }
    /**
     * Extraction through any face is always refused.
     */
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return false; }
    @Override public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }
    @Override public void preRemoveSideEffects(BlockPos position, BlockState state) {
        // Only a server level drops contents, so the client never spawns items here.
        if (level instanceof ServerLevel)
            fuel.drop(level, position);
    }
}
