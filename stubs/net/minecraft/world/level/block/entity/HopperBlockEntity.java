// Stand-in for Minecraft's HopperBlockEntity: the static container lookup and item insertion hoppers use.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class HopperBlockEntity extends BlockEntity {
    protected HopperBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static Container getContainerAt(Level level, BlockPos pos) {
        // Only chests and container block entities are found here; Minecraft's lookup also asks
        // blocks such as the composter for a container and checks container entities like
        // minecarts.
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof ChestBlock chest) return ChestBlock.getContainer(chest, state, level, pos, true);
        return level.getBlockEntity(pos) instanceof Container container ? container : null;
    }

    public static ItemStack addItem(Container source, Container target, ItemStack stack, Direction face) {
        if (target instanceof WorldlyContainer worldly && face != null) {
            for (int slot : worldly.getSlotsForFace(face)) {
                if (stack.isEmpty()) break;
                stack = tryMoveInItem(target, stack, slot, face);
            }
        } else {
            for (int slot = 0; slot < target.getContainerSize() && !stack.isEmpty(); slot++) {
                stack = tryMoveInItem(target, stack, slot, face);
            }
        }
        return stack;
    }

    private static ItemStack tryMoveInItem(Container target, ItemStack stack, int slot, Direction face) {
        if (!target.canPlaceItem(slot, stack)) return stack;
        if (target instanceof WorldlyContainer worldly && face != null && !worldly.canPlaceItemThroughFace(slot, stack, face)) return stack;
        ItemStack current = target.getItem(slot);
        if (current.isEmpty()) {
            target.setItem(slot, stack.split(Math.min(stack.getCount(), target.getMaxStackSize(stack))));
            // Unlike Minecraft, a receiving hopper's transfer cooldown is not set here.
            target.setChanged();
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            int move = Math.min(stack.getCount(), Math.min(target.getMaxStackSize(current), current.getMaxStackSize()) - current.getCount());
            if (move > 0) {
                current.grow(move);
                stack.shrink(move);
                target.setChanged();
            }
        }
        return stack;
    }
}
