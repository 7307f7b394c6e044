/*
 * Block for the security portal; it creates a SecurityPortal entity and ticks it only on the
 * server.
 */
package dev.ixravo.crucible;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class SecurityPortalBlock extends BaseEntityBlock {
    SecurityPortalBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SecurityPortal(pos, state); }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker; the helper returns one only for the portal entity type.
        return level instanceof ServerLevel ? createTickerHelper(type, CrucibleContent.PORTAL_ENTITY, (world, pos, blockState, portal) ->
                portal.tick((ServerLevel) world)) : null;
    }
}
