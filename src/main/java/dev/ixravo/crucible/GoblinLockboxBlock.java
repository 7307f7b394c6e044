/*
 * Block for the goblin lockbox: it has a horizontal facing and an OPEN flag that the GoblinLockbox
 * entity toggles. The block creates that entity, gives it a server-only ticker and opens its chest
 * menu when used with an empty hand.
 */
package dev.ixravo.crucible;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GoblinLockboxBlock extends BaseEntityBlock {
    /**
     * Written only by GoblinLockbox as viewers come and go.
     */
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    GoblinLockboxBlock(BlockBehaviour.Properties props) {
        super(props);
        // New lockboxes start closed and facing north.
        registerDefaultState(stateDefinition.any().setValue(OPEN, false)
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OPEN, BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces back toward the placing player.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new GoblinLockbox(pos, state); }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override protected VoxelShape getShape(
            BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Inset one pixel on each horizontal side and 14 pixels tall, slightly smaller than a full
        // block.
        return Block.box(1.0, 0.0, 1.0, 15.0, 14.0, 15.0);
    }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker; the helper returns one only when the type matches the lockbox
        // entity type.
        return level instanceof ServerLevel ? createTickerHelper(
                type, CrucibleContent.LOCKBOX_ENTITY, (world, pos, blockState, box) ->
                        box.tick((ServerLevel) world)) : null;
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu opens only on the server; SUCCESS is returned on both sides, so the client also
        // treats the click as handled.
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof GoblinLockbox box) {
            player.openMenu(box);
        }
        // Returned even when the block entity is missing, so the click is consumed either way.
        return InteractionResult.SUCCESS;
    }
}
