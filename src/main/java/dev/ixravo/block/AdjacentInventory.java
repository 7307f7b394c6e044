/*
 * These static helpers find and use containers next to a block. forPlayer picks the first
 * neighbour a player may open, checking front, sides, back, below and above in that order. It
 * returns an Access that can check later whether the same container is still valid. output
 * gathers, for one face, a pipe, external transfer storage or a vanilla container into an Output
 * that machines push items into. slots and canInsert handle vanilla containers directly.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.compat.TransferCompatibility;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class AdjacentInventory {

    private AdjacentInventory() {
    }

    /**
     * When remote is true, the container's own stillValid check is skipped, so the access is not
     * limited by the player's distance to it.
     */
    record Access(Container container, BlockPos pos, boolean remote) {
        Access(Container container, BlockPos pos) {
            this(container, pos, false);
        }

        /**
         * Everything is checked again, because the block at pos may have been replaced, locked or
         * joined to another chest since the access was made.
         */
        boolean stillValid(Level level, Player player) {
            if (!level.hasChunkAt(pos)
                    || !level.mayInteract(player, pos)
                    || !remote && !container.stillValid(player)) {
                return false;
            }
            BlockState state = level.getBlockState(pos);
            BlockEntity current = level.getBlockEntity(pos);
            if (current instanceof BaseContainerBlockEntity box && !box.canOpen(player)) {
                return false;
            }
            // A double-chest access stays valid only while the block is still a double chest that
            // contains this half. The partner half must also be loaded, reachable and openable.
            if (container instanceof CompoundContainer combined) {
                if (!(state.getBlock() instanceof ChestBlock chest)
                        || !(current instanceof Container first)
                        || !combined.contains(first)
                        || !(ChestBlock.getContainer(chest, state, level, pos, false)
                                instanceof CompoundContainer)) {
                    return false;
                }
                BlockPos partner = ChestBlock.getConnectedBlockPos(pos, state);
                return level.hasChunkAt(partner)
                        && level.mayInteract(player, partner)
                        && level.getBlockEntity(partner)
                        instanceof BaseContainerBlockEntity other
                        && combined.contains(other)
                        && other.canOpen(player);
            }
            // A single container must still be the exact block entity at pos.
            if (current != container) {
                return false;
            }
            if (!(state.getBlock() instanceof ChestBlock chest)) {
                return true;
            }
            // A chest that has since become a double chest no longer matches the single container,
            // so the access becomes invalid.
            return ChestBlock.getContainer(chest, state, level, pos, false) == container;
        }
    }

    static Access forPlayer(Level level, BlockPos pos, Player player) {
        // Integer.MAX_VALUE as the tier means any storage chest tier is allowed; remote is off.
        return forPlayer(level, pos, player, Integer.MAX_VALUE, false);
    }

    static Access forPlayer(
            Level level,
            BlockPos pos,
            Player player,
            int tier,
            boolean remote
    ) {
        // front is the side of pos facing the player: for a player facing north, it is the south
        // neighbour.
        Direction front = player.getDirection().getOpposite();
        Direction[] directions = {
                front,
                front.getClockWise(),
                front.getCounterClockWise(),
                front.getOpposite(),
                Direction.DOWN,
                Direction.UP
        };
        for (Direction direction : directions) {
            BlockPos neighbor = pos.relative(direction);
            if (!level.hasChunkAt(neighbor)) {
                continue;
            }
            BlockState neighborState = level.getBlockState(neighbor);
            if (!GameplayConfig.content(neighborState)) {
                continue;
            }
            // The tier check counts from 1. A tier of 2 allows storage chests with ordinal 0 or 1
            // and skips higher ones.
            if (level.getBlockEntity(neighbor)
                            instanceof StorageChestBlockEntity chest
                    && chest.tier().ordinal() + 1 > tier) {
                continue;
            }
            if (!level.mayInteract(player, neighbor)) {
                continue;
            }
            if (level.getBlockEntity(neighbor) instanceof BaseContainerBlockEntity box
                    && !box.canOpen(player)) {
                continue;
            }
            // Chests go through ChestBlock.getContainer so a double chest comes back as one
            // compound container. Other blocks are used only when their block entity is a
            // Container.
            Container container = neighborState.getBlock() instanceof ChestBlock neighborChest
                    ? ChestBlock.getContainer(
                            neighborChest,
                            neighborState,
                            level,
                            neighbor,
                            false
                    )
                    : level.getBlockEntity(neighbor) instanceof Container storage ? storage : null;
            if (container instanceof CompoundContainer) {
                BlockPos partner = ChestBlock.getConnectedBlockPos(neighbor, neighborState);
                // Both halves of a double chest must be reachable and openable by the player.
                if (!level.mayInteract(player, partner)
                        || !(level.getBlockEntity(partner)
                                instanceof BaseContainerBlockEntity other)
                        || !((CompoundContainer) container).contains(other)
                        || !other.canOpen(player)) {
                    continue;
                }
            }
            if (container != null && (remote || container.stillValid(player))) {
                // Loot tables of this block and of a double chest's partner are unpacked before
                // the access is returned, so the player sees generated contents.
                if (level.getBlockEntity(neighbor) instanceof RandomizableContainer loot) {
                    loot.unpackLootTable(player);
                }
                if (container instanceof CompoundContainer
                        && level.getBlockEntity(
                                ChestBlock.getConnectedBlockPos(neighbor, neighborState)
                        ) instanceof RandomizableContainer connectedLoot) {
                    connectedLoot.unpackLootTable(player);
                }
                return new Access(container, neighbor, remote);
            }
        }
        // Returns null when no neighbour qualifies.
        return null;
    }

    static Container find(ServerLevel level, BlockPos origin, Direction face) {
        BlockPos pos = origin.relative(face);
        // An unloaded position returns null instead of loading the chunk.
        return level.hasChunkAt(pos) ? HopperBlockEntity.getContainerAt(level, pos) : null;
    }

    static Output output(ServerLevel level, BlockPos origin, Direction face) {
        BlockPos pos = origin.relative(face);
        Direction side = face.getOpposite();
        Container inventory = find(level, origin, face);
        // A hopper that points back into the origin is left out as a plain inventory, so machine
        // output is not pushed into a hopper that would feed it straight back.
        if (inventory instanceof HopperBlockEntity hopper
                && hopper.getBlockState().getValue(HopperBlock.FACING) == side) {
            inventory = null;
        }
        Storage<ItemVariant> external =
                TransferCompatibility.items(level, pos, side);
        if (level.getBlockEntity(
                pos
        ) instanceof HopperBlockEntity targetHopper
                && targetHopper.getBlockState().getValue(HopperBlock.FACING) == side) {
            // The same applies to external transfer storage that belongs to such a hopper.
            external = null;
        }
        return new Output(
                inventory,
                ItemPipeBlockEntity.extractAt(level, pos, side),
                side,
                external
        );
    }

    /** Pipe outputs are preferred over external storage and plain inventories. */
    record Output(
            Container inventory,
            ItemPipeBlockEntity pipe,
            Direction side,
            Storage<ItemVariant> external
    ) {
        Output(Container inventory, ItemPipeBlockEntity pipe, Direction side) {
            this(inventory, pipe, side, null);
        }

        boolean available() {
            return inventory != null || pipe != null || external != null;
        }

        /**
         * This uses the same priority as insert, so a positive check is tested against the target
         * that insert will actually use.
         */
        boolean canAccept(ServerLevel level, ItemStack stack) {
            return pipe != null
                    ? pipe.canAcceptMachineOutput(level, side, stack)
                    : external != null
                            ? TransferCompatibility.canInsert(external, stack)
                            : inventory != null
                                    && AdjacentInventory.canInsert(inventory, stack, side);
        }

        /**
         * Returns what is left over. With no target at all, the whole stack comes back unchanged.
         */
        ItemStack insert(ServerLevel level, ItemStack stack) {
            if (pipe != null) {
                return pipe.acceptMachineOutput(level, side, stack);
            }
            return external != null
                    ? TransferCompatibility.insert(external, stack)
                    : inventory == null
                            ? stack
                            : HopperBlockEntity.addItem(null, inventory, stack, side);
        }
    }

    /**
     * A plain container offers every slot from 0 to size - 1 to any face.
     */
    static int[] slots(Container inventory, Direction face) {
        if (inventory instanceof WorldlyContainer sided) {
            return sided.getSlotsForFace(face);
        }
        int[] slots = new int[inventory.getContainerSize()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i;
        }
        return slots;
    }

    /**
     * This returns true as soon as one slot allows the item through this face and is either empty
     * or holds the same item below its maximum stack size. That means at least one item fits, not
     * necessarily the whole stack.
     */
    static boolean canInsert(Container inventory, ItemStack stack, Direction face) {
        for (int slot : slots(inventory, face)) {
            ItemStack existing = inventory.getItem(slot);
            if (inventory.canPlaceItem(slot, stack)
                    && (!(inventory instanceof WorldlyContainer sided)
                            || sided.canPlaceItemThroughFace(slot, stack, face))
                    && (existing.isEmpty()
                            || ItemStack.isSameItemSameComponents(existing, stack)
                                    && existing.getCount() < inventory.getMaxStackSize(stack))) {
                return true;
            }
        }
        return false;
    }
}
