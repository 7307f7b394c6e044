package dev.ixravo.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Crop readiness, replanting and harvesting rules for worker golems.
 */
public final class WorkerHarvest
{
    private WorkerHarvest() { }

    /** The block's integer property named {@code age}, or null if it has none. */
    private static IntegerProperty age(final BlockState state)
    {
        // Matched by name and type, so any block's age property is found whatever its range.
        for (final Property<?> property : state.getProperties())
        {
            if (property instanceof final IntegerProperty number
                    && property.getName().equals("age"))
            {
                return number;
            }
        }
        return null;
    }

    /**
     * Single-block crops without a block entity that are replanted after harvest.
     */
    private static boolean annual(final BlockState s)
    {
        // Excludes two-block plants and blocks with a block entity; CropBlock subclasses,
        // crop-tagged blocks, nether wart and cocoa qualify.
        return !s.hasBlockEntity() && !s.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && (s.getBlock() instanceof CropBlock || s.is(BlockTags.CROPS)
                || s.is(Blocks.NETHER_WART) || s.is(Blocks.COCOA));
    }

    /**
     * Whether the stack is a block item that places a replantable crop.
     */
    public static boolean plantable(final ItemStack stack)
    {
        return stack.getItem() instanceof BlockItem item && annual(item.getBlock().defaultBlockState());
    }

    /**
     * The first slot holding a crop that can survive at {@code pos}, or {@code -1} when the
     * spot isn't loaded and empty or no slot fits.
     */
    public static int seedSlot(final ServerLevel level, final Container inventory, final BlockPos pos)
    {
        // The block below must be loaded too, because canSurvive reads it.
        if (!level.hasChunkAt(pos) || !level.hasChunkAt(pos.below()) || !level.isEmptyBlock(pos))
        {
            return -1;
        }

        for (int n = 0; n < inventory.getContainerSize(); ++n)
        {
            final ItemStack stack = inventory.getItem(n);
            // The cast holds because plantable already checked for a BlockItem.
            if (plantable(stack) && ((BlockItem) stack.getItem()).getBlock().defaultBlockState()
                    .canSurvive(level, pos))
            {
                return n;
            }
        }
        return -1;
    }

    /** Whether the block at {@code p} is ready to be harvested. */
    public static boolean ready(final ServerLevel level, final BlockPos p, final BlockState s)
    {
        if (s.hasBlockEntity())
        {
            return false;
        }
        if (s.getBlock() instanceof SweetBerryBushBlock)
        {
            return s.getValue(SweetBerryBushBlock.AGE) == 3;
        }
        // Cave vines count as ready in any segment that carries berries.
        if ((s.is(Blocks.CAVE_VINES) || s.is(Blocks.CAVE_VINES_PLANT))
                && s.getValue(BlockStateProperties.BERRIES))
        {
            return true;
        }
        if (s.is(Blocks.SUGAR_CANE) || s.is(Blocks.CACTUS) || s.is(Blocks.BAMBOO))
        {
            // Only a segment standing on its own kind is ready, so the bottom one stays to regrow.
            return level.hasChunkAt(p.below()) && level.getBlockState(p.below()).is(s.getBlock());
        }
        if (s.is(Blocks.MELON) || s.is(Blocks.PUMPKIN))
        {
            // Ready only when a neighbouring attached stem faces into this block; a melon or
            // pumpkin with no stem is left alone.
            for (final Direction d : Direction.Plane.HORIZONTAL)
            {
                final BlockPos n = p.relative(d);
                if (!level.hasChunkAt(n))
                {
                    continue;
                }
                final BlockState stem = level.getBlockState(n);
                if ((stem.is(s.is(Blocks.MELON) ? Blocks.ATTACHED_MELON_STEM : Blocks.ATTACHED_PUMPKIN_STEM))
                        && stem.getValue(AttachedStemBlock.FACING) == d.getOpposite())
                {
                    return true;
                }
            }
            return false;
        }
        if (!annual(s))
        {
            return false;
        }

        if (s.getBlock() instanceof CropBlock crop)
        {
            return crop.isMaxAge(s);
        }
        // Other crops count as grown at the highest value of their age property.
        final IntegerProperty age = age(s);
        // E.g. age values 0 to 7 make the block ready at 7.
        return age != null && s.getValue(age).equals(age.getPossibleValues().stream().max(Integer::compare).orElse(-1));
    }

    /**
     * Harvests a ready crop, replanting annual crops from the drops or the inventory. Returns
     * the drops, or an empty list when nothing was harvested.
     */
    public static List<ItemStack> harvest(final ServerLevel level, final BlockPos p,
            final BlockState s, final MiniatureGolem worker, final Container inventory)
    {
        // Skip if the block is not ready or has changed since it was read.
        if (!ready(level, p, s) || !level.getBlockState(p).equals(s))
        {
            return List.of();
        }

        if (s.getBlock() instanceof SweetBerryBushBlock)
        {
            // The bush drops back to age 1 and yields 2 or 3 berries (nextInt(2) gives 0 or 1)
            // instead of loot-table drops.
            if (!level.setBlockAndUpdate(p, s.setValue(SweetBerryBushBlock.AGE, 1)))
            {
                return List.of();
            }
            return List.of(new ItemStack(Items.SWEET_BERRIES, 2 + level.getRandom().nextInt(2)));
        }

        if (s.is(Blocks.CAVE_VINES) || s.is(Blocks.CAVE_VINES_PLANT))
        {
            if (!level.setBlockAndUpdate(p, s.setValue(BlockStateProperties.BERRIES, false)))
            {
                return List.of();
            }
            return List.of(new ItemStack(Items.GLOW_BERRIES));
        }

        // Drops come from the loot table before the block changes, with the worker as breaker and
        // no tool.
        final List<ItemStack> drops = new ArrayList<>(Block.getDrops(s, level, p, null, worker, ItemStack.EMPTY));
        if (!annual(s))
        {
            // Break the block without dropping items; the drops are returned instead.
            if (!level.destroyBlock(p, false, worker))
            {
                return List.of();
            }
        }
        else
        {
            // The block's clone item is the seed used to replant it.
            final ItemStack seed = s.getCloneItemStack(level, p, false);
            // Without a seed item the crop can't be replanted, so nothing is harvested.
            if (seed.isEmpty())
            {
                return List.of();
            }

            // Pay for the replant from the drops first, then from the inventory.
            ItemStack payment = null;
            for (final ItemStack drop : drops)
            {
                // A matching drop is preferred; it is shrunk only after replanting succeeds, so a
                // failed replant costs nothing.
                if (ItemStack.isSameItemSameComponents(seed, drop) && !drop.isEmpty())
                {
                    payment = drop;
                    break;
                }
            }
            int slot = -1;
            if (payment == null)
            {
                for (int n = 0; n < inventory.getContainerSize(); ++n)
                {
                    if (ItemStack.isSameItemSameComponents(seed, inventory.getItem(n)))
                    {
                        slot = n;
                        break;
                    }
                }
            }
            // No seed anywhere: the ready crop is left standing.
            if (payment == null && slot < 0)
            {
                return List.of();
            }

            // Replant at the youngest age; give up if that state can't survive here.
            final IntegerProperty age = age(s);
            // Non-CropBlock annuals reset only their age, keeping other properties such as cocoa's
            // facing.
            final BlockState young = s.getBlock() instanceof CropBlock crop ? crop.getStateForAge(0)
                    : age == null ? null
                    : s.setValue(age, age.getPossibleValues().stream().min(Integer::compare).orElse(0));
            if (young == null || !young.canSurvive(level, p) || !level.setBlockAndUpdate(p, young))
            {
                return List.of();
            }

            // Exactly one seed is paid, from the drop if one matched, otherwise from the inventory
            // slot.
            if (payment != null)
            {
                payment.shrink(1);
            }
            else
            {
                inventory.removeItem(slot, 1);
                inventory.setChanged();
            }
        }
        // Drops emptied by the payment are removed.
        drops.removeIf(ItemStack::isEmpty);
        return drops;
    }
}
