/*
 * A block backed by a GrindingMachineBlockEntity. Using it on the server opens that entity as a
 * menu. A ticker that calls the entity's tick with the server level is created only on the server
 * and only when GameplayConfig.content accepts the block state.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class GrindingMachineBlock extends BaseEntityBlock {
    public GrindingMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GrindingMachineBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // On the client this only returns SUCCESS; the menu opens from the server side.
        if (level instanceof ServerLevel
                && level.getBlockEntity(pos) instanceof GrindingMachineBlockEntity grindingMachine) {
            player.openMenu(grindingMachine);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
        Level level,
        BlockState state,
        BlockEntityType<T> type
    ) {
        // On a server where the config rejects this state, no ticker is created, so the machine
        // never runs.
        if (!level.isClientSide() && !GameplayConfig.content(state)) return null;
        // createTickerHelper yields null unless the type is GRINDING_MACHINE_ENTITY. The
        // ServerLevel cast relies on tickers being made only for server levels.
        return level instanceof ServerLevel
                ? createTickerHelper(
                    type,
                    ModBlocks.GRINDING_MACHINE_ENTITY,
                    (world, pos, current, grindingMachine) -> grindingMachine.tick((ServerLevel) world)
                )
                : null;
    }
}
