/*
 * Block entity that holds the book shop's five supply slots and saves them with the block. The
 * container's change hook forwards to the block entity, so edits made through a menu mark the
 * block's data as changed. When the block is removed on the server, the contents drop into the
 * world.
 */
package dev.ixravo.block;

import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class BookShopBlockEntity extends BlockEntity {
    final SimpleContainer supplies = new SimpleContainer(5) {
        @Override
        public void setChanged() {
            super.setChanged();
            BookShopBlockEntity.this.setChanged();
        }
    };

    public BookShopBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.BOOK_SHOP_ENTITY, pos, state);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first leaves slots that are absent from the saved data empty, instead of
        // keeping stacks that were there before the load.
        supplies.clearContent();
        ContainerHelper.loadAllItems(input, supplies.items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, supplies.items);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Only the server spills the contents, so the items spawn once.
        if (level instanceof ServerLevel) {
            Containers.dropContents(level, pos, supplies);
        }
        super.preRemoveSideEffects(pos, state);
    }
}
