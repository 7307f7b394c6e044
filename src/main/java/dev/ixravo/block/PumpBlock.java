/*
 * Block for the pump machine, with no block-state properties of its own. It creates a
 * PumpBlockEntity, opens that entity's menu when clicked on the server, and on a server where the
 * content is enabled gives it a ticker that calls tick with the server level.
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

public final class PumpBlock extends BaseEntityBlock {
    public PumpBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed pump gets its own entity, which is also the menu provider that
        // useWithoutItem opens.
        return new PumpBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu is opened only on the server, while both sides report success.
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof PumpBlockEntity machine) {
            player.openMenu(machine);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Disabled content and clients get no ticker.
        if (!level.isClientSide() && !GameplayConfig.content(state)) return null;
        // The ticker is bound to PUMP_ENTITY, so createTickerHelper returns null for any other
        // type. The cast holds because the ticker is built only when level is a ServerLevel.
        return level instanceof ServerLevel
                ? createTickerHelper(type, ModBlocks.PUMP_ENTITY, (world, pos, current, machine) -> machine.tick((ServerLevel) world))
                : null;
    }
}
