/*
 * XP bank block with a FILL state property running from 0 to 8. On placement it hands the placing
 * stack to its block entity, and when a player breaks it a copy of that kept stack is dropped. The
 * block entity is ticked only on the server.
 */
package dev.ixravo.block;

import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A placed XP bank. It holds the bank item it was placed from and drops that item again. */
public final class XpBankBlock extends BaseEntityBlock {
    /**
     * Block-state fill level, from 0 (empty) to 8.
     */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 8);

    public XpBankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new bank starts at fill 0.
        this.registerDefaultState(this.defaultBlockState().setValue(FILL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new XpBankBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Only placements that reach setPlacedBy record the stack, so an entity created any other
        // way keeps its initial bank value.
        if (level.getBlockEntity(pos) instanceof XpBankBlockEntity bank) bank.setBank(stack);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The block has no loot table; the kept bank item is dropped instead, unless the player
        // prevents drops.
        if (!level.isClientSide() && !player.preventsBlockDrops() && level.getBlockEntity(pos) instanceof XpBankBlockEntity bank) {
            // A copy is dropped, so the dropped item does not share the stack object that the
            // block entity holds.
            Block.popResource(level, pos, bank.bank().copy());
        }
        // super still runs, so the usual break handling happens after the drop.
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks, and createTickerHelper gives a ticker only for XP_BANK_ENTITY.
        return !level.isClientSide()
                ? createTickerHelper(type, ModBlocks.XP_BANK_ENTITY, (world, pos, current, bank) -> bank.tick())
                : null;
    }
}
