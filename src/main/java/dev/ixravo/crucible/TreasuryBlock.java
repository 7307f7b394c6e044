/*
 * Block for the treasury: it creates a CrucibleTreasury entity, has an oversized outline, runs the
 * entity's server logic once per second and opens its menu when used with an empty hand.
 */
package dev.ixravo.crucible;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

final class TreasuryBlock extends BaseEntityBlock {
    TreasuryBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CrucibleTreasury(pos, state); }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Spans from one block west to one block east of its own cell and 20 pixels high, so the
        // shape extends past the single block it occupies.
        return Block.box(-16, 0, 0, 32, 20, 16);
    }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level instanceof ServerLevel
                ? createTickerHelper(type, CrucibleContent.TREASURY_ENTITY, (world, pos, blockState, treasury) -> {
                    // Runs once every 20 game ticks; the packed position offsets treasuries so
                    // they do not all run on the same tick, and floorMod keeps negative sums in
                    // range.
                    if (Math.floorMod(world.getGameTime() + pos.asLong(), 20) == 0) treasury.serverTick((ServerLevel) world);
                })
                : null;
    }

    @Override protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu opens only on the server; SUCCESS is returned on both sides regardless.
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof CrucibleTreasury treasury) {
            player.openMenu(treasury);
        }
        return InteractionResult.SUCCESS;
    }
}
