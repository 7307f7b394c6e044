/*
 * Furnace block variant whose instances carry a lane count and create infused furnace entities.
 * Ticking runs only on the server and only while this block is enabled content; using the block
 * opens the furnace entity's own menu.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class InfusedFurnaceBlock extends FurnaceBlock {
	private final int lanes;

	public InfusedFurnaceBlock(BlockBehaviour.Properties properties, int lanes) {
		super(properties);
		this.lanes = lanes;
	}

	int lanes() { return this.lanes; }

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new InfusedFurnaceBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// On the server, disabled content gets no ticker at all; the client falls through and gets
		// null below.
		if (!level.isClientSide() && !GameplayConfig.content(state)) return null;
		if (level instanceof ServerLevel serverLevel) {
			return createTickerHelper(type, ModBlocks.INFUSED_FURNACE_ENTITY,
					(world, pos, blockState, furnace) -> furnace.tick(serverLevel, pos, blockState));
		}
		return null;
	}

	@Override
	protected void openContainer(Level level, BlockPos pos, Player player) {
		// Opens a menu only when the entity at the position really is an infused furnace.
		if (level.getBlockEntity(pos) instanceof InfusedFurnaceBlockEntity furnace) {
			player.openMenu(furnace);
		}
	}
}
