/*
 * Stores a nexus orb's network id, keeps it in step with the shared network registry, saves it,
 * and syncs it to clients. The id is set at most once, and only after the registry agrees to place
 * that nexus at this block's dimension and position. Removing the block takes its location off the
 * network, and the id is saved and sent to clients only while it is set.
 */
package dev.ixravo.block;

import dev.ixravo.ModBlocks;
import dev.ixravo.world.NexusPortalNetworks;
import dev.ixravo.world.PortalOrbLink;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A nexus-portal orb: holds the id of the nexus network placed at this block.
 */
public final class NexusPortalOrbBlockEntity extends BlockEntity {
    /**
     * Null until setNexus succeeds; once set it is never replaced, only loaded from saved data.
     */
    private UUID nexus;

    public NexusPortalOrbBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.NEXUS_PORTAL_ORB_ENTITY, pos, state);
    }

    public UUID nexus() {
        return nexus;
    }

    public GlobalPos location(ServerLevel level) {
        // Dimension plus position is the key the network uses for this orb's location.
        return GlobalPos.of(level.dimension(), worldPosition);
    }

    /**
     * Assigns the nexus id once, if the network lets that nexus be placed at this location.
     */
    public boolean setNexus(ServerLevel level, UUID id) {
        // An id that is already set is never overwritten, and the registry must accept the
        // placement before the field changes.
        if (nexus != null
                || !NexusPortalNetworks.get(level.getServer()).place(level.getServer(), id, location(level))) return false;
        nexus = id;
        // setChanged marks the entity for saving, and sync pushes the new id to clients.
        setChanged();
        sync();
        return true;
    }

    /**
     * Whether the nexus is set, still placed at this location, and accepts the given link.
     */
    public boolean accepts(ServerLevel level, PortalOrbLink link) {
        NexusPortalNetworks networks = NexusPortalNetworks.get(level.getServer());
        // Checked in order: no nexus means false before any network lookup, then the network must
        // still place this nexus here before the link is considered.
        return nexus != null && networks.isAt(nexus, location(level)) && networks.accepts(nexus, link);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Removes this location from its nexus network.
        if (nexus != null && level instanceof ServerLevel server) {
            // Takes this location off the network when the block is removed; an orb with no nexus
            // has nothing to remove.
            NexusPortalNetworks.get(server.getServer()).remove(server.getServer(), nexus, location(server));
        }
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // A missing key loads as null, which is the unset state.
        nexus = in.read("NexusId", UUIDUtil.CODEC).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // An unset orb writes no key, matching the null default on load.
        if (nexus != null) out.store("NexusId", UUIDUtil.CODEC, nexus);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get only the custom data, so the NexusId, without the entity's identifying
        // fields.
        return saveCustomOnly(registries);
    }

    private void sync() {
        // Old and new state are the same, so this only triggers an update to clients (flag 2)
        // without changing the block.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
    }
}
