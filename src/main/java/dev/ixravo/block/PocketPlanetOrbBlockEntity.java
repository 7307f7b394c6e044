/*
 * Stores one item stack on the block entity, saves it under the Planet key and reads it back, and
 * sends it to clients both in the initial chunk data and whenever it changes. setPlanet marks the
 * entity dirty and triggers a block update, and that update carries the packet built from
 * getUpdateTag.
 */
package dev.ixravo.block;

import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Holds the pocket planet item an orb was placed from, saved with the block entity and synced to
 * clients.
 */
public final class PocketPlanetOrbBlockEntity extends BlockEntity {
	/**
	 * Never null: it starts as EMPTY, setPlanet stores a copy, and loading falls back to EMPTY.
	 */
	private ItemStack planet = ItemStack.EMPTY;

	public PocketPlanetOrbBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.POCKET_PLANET_ORB_ENTITY, pos, state);
	}

	public ItemStack planet() {
		return planet;
	}

	/** Keeps a single-count copy of the stack and syncs it. */
	public void setPlanet(ItemStack stack) {
		// The count is forced to 1, so a stack of 16 passed in is stored as a single item, and the
		// caller's stack stays separate.
		planet = stack.copyWithCount(1);
		setChanged();
		// level is null before the entity is added to a world, so a stack set then is saved but
		// not sent.
		if (level != null) {
			// Flag 2 sends the block update to clients without a neighbour update.
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
		}
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A missing Planet key, or an empty stack written by OPTIONAL_CODEC, both load as EMPTY.
		planet = input.read("Planet", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.store("Planet", ItemStack.OPTIONAL_CODEC, planet);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// saveCustomOnly writes only this entity's own fields, Planet included, for the initial
		// sync and the update packet.
		return saveCustomOnly(registries);
	}
}
