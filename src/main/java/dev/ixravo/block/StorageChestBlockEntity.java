/*
 * Keeps a chest's items in a list whose length is set by its tier, along with a random UUID
 * identity and an optional latch color. On the server, players opening and closing the chest
 * change an opener count. The first open and the last close send block event 1 and play a sound.
 * triggerEvent passes that event to the lid controller, which tickLid advances and getOpenNess
 * reads for rendering. The latch color reaches clients through the update tag and packet.
 * Identity, latch color and items are written on save and read back on load.
 */
package dev.ixravo.block;

import dev.ixravo.ModBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestLidController;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Upgraded chest storage, sized by its tier. */
public class StorageChestBlockEntity extends BaseContainerBlockEntity implements LidBlockEntity {
    /** Storage level of an upgraded chest. */
    public enum Tier {
        /**
         * Each constant's number is its slot count. ENDERIC's 180 is more than the menu's 144-slot
         * page, so it shows as ceilDiv(180, 144) = 2 pages.
         */
        INFUSED(54),
        ENERGETIC(108),
        EMBLAZONED(144),
        ENDERIC(180);

        private final int size;

        Tier(int size) {
            this.size = size;
        }

        int size() {
            return size;
        }

        /** Every tier except {@link #INFUSED} is portable. */
        public boolean portable() {
            return this != INFUSED;
        }

        /**
         * The switch expression has no default, so adding a tier without a case here stops
         * compilation rather than failing at runtime.
         */
        BlockEntityType<StorageChestBlockEntity> entityType() {
            return switch (this) {
                case INFUSED -> ModBlocks.INFUSED_ALLOY_CHEST_ENTITY;
                case ENERGETIC -> ModBlocks.ENERGETIC_DIAMOND_CHEST_ENTITY;
                case EMBLAZONED -> ModBlocks.EMBLAZONED_CHEST_ENTITY;
                case ENDERIC -> ModBlocks.ENDERIC_CHEST_ENTITY;
            };
        }
    }

    private final Tier tier;
    private final ChestLidController lid = new ChestLidController();
    private int openers;
    /**
     * A random value is assigned at construction, and loadAdditional replaces it with the saved id
     * when one exists.
     */
    private UUID identity = UUID.randomUUID();
    /** The latch color as 0xRRGGBB, or -1 while unset. */
    private int latchColor = -1;
    private NonNullList<ItemStack> items;

    public StorageChestBlockEntity(BlockPos pos, BlockState state, Tier tier) {
        super(tier.entityType(), pos, state);
        this.tier = tier;
        // The list length matches getContainerSize, so slot indices run from 0 to size - 1.
        this.items = NonNullList.withSize(tier.size(), ItemStack.EMPTY);
    }

    public Tier tier() {
        return tier;
    }

    /** Stable identity of this chest, kept across saves. */
    public UUID identity() {
        return identity;
    }

    public int latchColor() {
        return latchColor;
    }

    /** Set the latch color, syncing it to clients. */
    public void setLatchColor(int rgb) {
        // Acts only on the server and only when the value changes. On the client the field is left
        // untouched. Flag 2 tells clients about the block update, and they then fetch the update
        // packet below.
        if (latchColor != rgb && level instanceof ServerLevel server) {
            latchColor = rgb;
            setChanged();
            server.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    @Override
    public net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider registries) {
        // Only the latch color is sent to clients, not the items. Here -1 is written as is, unlike
        // in saveAdditional.
        var tag = new net.minecraft.nbt.CompoundTag();
        tag.putInt("LatchColor", latchColor);
        return tag;
    }

    @Override
    public void startOpen(ContainerUser user) {
        if (this.level != null && !this.level.isClientSide() && user instanceof Player player) {
            if (player.isSpectator() || this.isRemoved()) return;
            // Post-increment compares the old count, so only the 0 to 1 step opens the lid. Later
            // openers just add to the count, and spectators are not counted at all.
            if (this.openers++ == 0) updateLid(true);
        }
    }

    @Override
    public void stopOpen(ContainerUser user) {
        if (this.level != null && !this.level.isClientSide() && user instanceof Player player) {
            // The openers <= 0 guard stops an unmatched stop from driving the count below zero.
            // Only the 1 to 0 step closes the lid.
            if (player.isSpectator() || this.isRemoved() || this.openers <= 0) return;
            if (--this.openers == 0) updateLid(false);
        }
    }

    private void updateLid(boolean open) {
        BlockPos pos = this.getBlockPos();
        // Block event type 1 carries 1 for open and 0 for closed, and triggerEvent below reads it.
        this.level.blockEvent(pos, this.getBlockState().getBlock(), 1, open ? 1 : 0);
        this.level.playSound(null, pos, open ? SoundEvents.CHEST_OPEN : SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.5F, 1.0F);
    }

    @Override
    public boolean triggerEvent(int type, int data) {
        // Type 1 sets the lid's target state. Any other type goes to the default handling.
        if (type == 1) {
            this.lid.shouldBeOpen(data != 0);
            return true;
        }
        return super.triggerEvent(type, data);
    }

    void tickLid() {
        this.lid.tickLid();
    }

    @Override
    public float getOpenNess(float partialTick) {
        return this.lid.getOpenness(partialTick);
    }

    @Override
    public int getContainerSize() {
        return tier.size();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Portable tiers only accept items that may be stored inside container items.
        return !tier.portable() || stack.getItem().canFitInsideContainerItems();
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return this.getBlockState().getBlock().getName();
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new StorageChestMenu(id, inventory, this, tier);
    }

    /**
     * Only the non-portable tier runs the default removal handling; portable tiers skip it.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (!tier.portable()) super.preRemoveSideEffects(pos, state);
    }

    @Override
    protected void loadAdditional(net.minecraft.world.level.storage.ValueInput input) {
        super.loadAdditional(input);
        // A missing key loads as -1, the unset marker, so a chest saved without a color reloads
        // unset.
        this.latchColor = input.getIntOr("LatchColor", -1);
        this.identity = input.read("ChestId", UUIDUtil.CODEC).orElse(this.identity);
        // A fresh, empty list of the tier's size is built first, so slots absent from the save end
        // up empty instead of keeping stacks from before the load.
        this.items = NonNullList.withSize(this.getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, this.items);
    }

    @Override
    protected void saveAdditional(net.minecraft.world.level.storage.ValueOutput output) {
        super.saveAdditional(output);
        output.store("ChestId", UUIDUtil.CODEC, this.identity);
        // Negative values such as the unset -1 are not written, which is why loading defaults to
        // -1.
        if (latchColor >= 0) output.putInt("LatchColor", latchColor);
        ContainerHelper.saveAllItems(output, this.items);
    }
}
