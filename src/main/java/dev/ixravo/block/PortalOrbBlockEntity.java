package dev.ixravo.block;

import dev.ixravo.ModBlocks;
import dev.ixravo.world.PortalOrbLink;
import dev.ixravo.world.PortalOrbLinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Holds a portal orb's {@link PortalOrbLink}, saved with the block entity and
 * synced to clients.
 */
public final class PortalOrbBlockEntity extends BlockEntity {
	// The link this orb is an end of, or null when unpaired.
	private PortalOrbLink link;

	public PortalOrbBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.PORTAL_ORB_ENTITY, pos, state);
	}

	/**
	 * The orb's link; a link the server has retired is cleared and synced the
	 * first time it is read.
	 */
	public PortalOrbLink link() {
		// Retirement is only checked on the server; clients keep whatever was last synced.
		if (link != null && level instanceof ServerLevel server
				&& PortalOrbLinks.get(server.getServer()).retired(link)) {
			link = null;
			setChanged();
			sync();
		}
		return link;
	}

	/** This orb's global position, the key it is registered under in {@link PortalOrbLinks}. */
	public GlobalPos location(ServerLevel level) {
		return GlobalPos.of(level.dimension(), worldPosition);
	}

	/**
	 * Binds a link to this orb, or refuses -- keeping the current state -- when
	 * this orb is already paired or the registry does not accept this position.
	 */
	public boolean setLink(ServerLevel level, PortalOrbLink newLink) {
		// Uses link() rather than the field, so a retired link counts as unpaired and can be
		// replaced.
		if (link() != null || !PortalOrbLinks.get(level.getServer()).place(newLink, location(level))) {
			return false;
		}
		link = newLink;
		setChanged();
		sync();
		return true;
	}

	/** Frees this orb's position in the link registry. */
	@Override
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
		// Reads the field rather than link(), so even a retired link is still removed from the
		// registry.
		if (link != null && level instanceof ServerLevel server) {
			PortalOrbLinks.get(server.getServer()).remove(link, location(server));
		}
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A missing key loads as unpaired.
		link = input.read("PortalLink", PortalOrbLink.CODEC).orElse(null);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// An unpaired orb writes no key, which loads back as null.
		if (link != null) {
			output.store("PortalLink", PortalOrbLink.CODEC, link);
		}
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// Clients receive only the custom data, which holds the link.
		return saveCustomOnly(registries);
	}

	private void sync() {
		if (level != null) {
			// Flag 2 sends the block update to clients without a neighbour update.
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
		}
	}
}
