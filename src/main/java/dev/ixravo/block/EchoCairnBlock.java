/*
 * Places a two-high block whose state records which half each position is, and gives a block
 * entity only to the lower half. A use on either half is redirected to the lower position, where
 * the block entity's recover method receives the server-side player. The client, and any click
 * that finds no cairn entity below, still reports success but does nothing.
 */
package dev.ixravo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Two-block cairn holding a player's saved items. Only the lower half has the block entity; the
 * upper half forwards use to it.
 */
public final class EchoCairnBlock extends BaseEntityBlock {
    public EchoCairnBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // LOWER is the default, so a plain placement gives the half that owns the block entity; an
        // upper half exists only where a state with UPPER is set.
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.DOUBLE_BLOCK_HALF);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Returning null for the upper half means getBlockEntity finds nothing at an upper
        // position, which is why useWithoutItem steps down one block before looking.
        return state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER ? new EchoCairnBlockEntity(pos, state) : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Example: a click on the upper half at y 65 looks up the cairn entity at y 64, and a
        // click on the lower half at y 64 uses its own position.
        BlockPos lower = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        // Recovery needs both a ServerPlayer and a cairn entity below; when either is missing, the
        // method falls through to SUCCESS without recovering anything.
        if (player instanceof ServerPlayer server && level.getBlockEntity(lower) instanceof EchoCairnBlockEntity cairn) {
            cairn.recover(server);
        }
        return InteractionResult.SUCCESS;
    }
}
