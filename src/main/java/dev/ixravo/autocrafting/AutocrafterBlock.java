/*
 * Block owning an autocrafter block entity: an empty-hand use opens that entity's menu on the
 * server, and on server levels the entity is ticked when the config enables this block state.
 */
package dev.ixravo.autocrafting;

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

public final class AutocrafterBlock extends BaseEntityBlock {
    public AutocrafterBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new AutocrafterBlockEntity(pos, state); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens the menu, but both sides return SUCCESS so the use is consumed.
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof AutocrafterBlockEntity be)
            player.openMenu(be);
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client or for disabled content, so the entity never ticks there; the
        // helper also yields null when the type is not AUTOCRAFTER_ENTITY, and otherwise passes
        // the server level to tick.
        return level instanceof ServerLevel server && GameplayConfig.content(state)
                ? createTickerHelper(type, ModBlocks.AUTOCRAFTER_ENTITY, (world, pos, blockState, be) -> be.tick(server))
                : null;
    }
}
