/*
 * Chest block configured by a tier and a doppel flag. createChest picks DoppelChestBlockEntity or
 * StorageChestBlockEntity, and newBlockEntity goes through it, so both always agree. The facing is
 * set toward the placer and follows rotation and mirroring. A use opens the chest entity's menu on
 * the server, and the only ticker runs on clients.
 */
package dev.ixravo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

/** An upgraded chest of one tier; the doppel variant mirrors a linked chest of that tier. */
public final class StorageChestBlock extends BaseEntityBlock {
    private final StorageChestBlockEntity.Tier tier;
    private final boolean doppel;

    public StorageChestBlock(BlockBehaviour.Properties properties, StorageChestBlockEntity.Tier tier) {
        // Without the flag, the chest is an ordinary one and not doppel.
        this(properties, tier, false);
    }

    public StorageChestBlock(BlockBehaviour.Properties properties, StorageChestBlockEntity.Tier tier, boolean doppel) {
        super(properties);
        this.tier = tier;
        this.doppel = doppel;
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    /**
     * The doppel entity is returned as its StorageChestBlockEntity supertype, so callers handle
     * both variants the same way.
     */
    public StorageChestBlockEntity createChest(BlockPos pos, BlockState state) {
        return doppel ? new DoppelChestBlockEntity(pos, state, tier) : new StorageChestBlockEntity(pos, state, tier);
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.HORIZONTAL_FACING); }
    /**
     * The opposite of the player's view turns the front toward the player. Example: looking north
     * places a chest facing south.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite()); }
    @Override protected BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING))); }
    /**
     * A mirror is turned into a rotation of the current facing and goes through rotate.
     */
    @Override protected BlockState mirror(BlockState state, Mirror mirror) { return rotate(state, mirror.getRotation(state.getValue(BlockStateProperties.HORIZONTAL_FACING))); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return createChest(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The instanceof test also matches doppel entities, so both variants open their menu here.
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof StorageChestBlockEntity chest) {
            player.openMenu(chest);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only clients tick, to animate the lid.
        return level.isClientSide()
                ? createTickerHelper(type, tier.entityType(), (world, pos, current, chest) -> chest.tickLid())
                : null;
    }
}
