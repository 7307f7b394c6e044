/*
 * A chest block entity that holds no items of its own and forwards every container call to another
 * StorageChestBlockEntity found through its link tag. The link arrives from the placed item's
 * custom data and is saved under MirrorLink. source resolves the link again on each call, only on
 * a server level, and returns null when it cannot resolve. Calls without a player also need
 * ChunkClaims.automation to allow both positions. With no source, reads give empty results and
 * writes do nothing.
 */
package dev.ixravo.block;

import dev.ixravo.item.DoppelStorageItem;
import dev.ixravo.multiplayer.ChunkClaims;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class DoppelChestBlockEntity extends StorageChestBlockEntity {
    /**
     * Passed as-is to DoppelStorageItem.resolveLink and never read or changed here.
     */
    private CompoundTag link = new CompoundTag();

    DoppelChestBlockEntity(BlockPos pos, BlockState state, Tier tier) {
        super(pos, state, tier);
    }

    public StorageChestBlockEntity source(Player player) {
        if (level instanceof ServerLevel server && DoppelStorageItem
                .resolveLink(server, link, tier(), false, player) instanceof StorageChestBlockEntity source) {
            // A player-driven call skips the claim check here; automation, with a null player,
            // must pass ChunkClaims.automation between this chest and the source.
            if (player != null || ChunkClaims.automation(level, worldPosition, source.getLevel(), source.getBlockPos()))
                return source;
        }
        return null;
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        var source = source(inventory.player);
        if (source == null) {
            inventory.player.sendOverlayMessage(Component.translatable("item.experience_works.doppel.unavailable"));
            // Returning null opens no menu; the player only sees the overlay message.
            return null;
        }
        return new StorageChestMenu(id, inventory, source, tier(),
                player -> stillValid(player) && source(player) == source, this);
    }

    @Override public boolean isEmpty() { var source = source(null); return source == null || source.isEmpty(); }
    @Override public ItemStack getItem(int slot) { var source = source(null); return source == null ? ItemStack.EMPTY : source.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int count) { var source = source(null); return source == null ? ItemStack.EMPTY : source.removeItem(slot, count); }
    @Override public ItemStack removeItemNoUpdate(int slot) { var source = source(null); return source == null ? ItemStack.EMPTY : source.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { var source = source(null); if (source != null) source.setItem(slot, stack); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { var source = source(null); return source != null && source.canPlaceItem(slot, stack); }
    /**
     * Marks both this chest and the source dirty, since the contents changed in the source.
     */
    @Override public void setChanged() { super.setChanged(); var source = source(null); if (source != null) source.setChanged(); }
    /**
     * Does nothing, so breaking this chest runs no inherited removal step. Any such step that
     * reads items would reach the source's contents through the forwarding getItem.
     */
    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) { }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        // Replaces the link wholesale and does not call super, so no inherited component handling
        // runs.
        link = components.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        components.set(DataComponents.CUSTOM_DATA, CustomData.of(link));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key gives an empty tag rather than keeping the previous link.
        link = input.read("MirrorLink", CompoundTag.CODEC).orElseGet(CompoundTag::new);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("MirrorLink", CompoundTag.CODEC, link);
    }
}
