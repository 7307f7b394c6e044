/*
 * Stores one XP bank item inside a placed bank block and presents its stored points as XP liquid,
 * at MB_PER_XP units per point, through LiquidStorage. The constructor picks the bank item that
 * matches the block variant, and setBank or loading from save can replace it. Each tick pushes
 * liquid into a fluid storage directly below. Every change to the contents goes through changed(),
 * which sets the block's FILL property and sends the new state to clients.
 */
package dev.ixravo.block;

import dev.ixravo.EndericItems;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.compat.TransferCompatibility;
import dev.ixravo.item.XpBankItem;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class XpBankBlockEntity extends BlockEntity implements LiquidStorage {
    private ItemStack bank = ItemStack.EMPTY;

    public XpBankBlockEntity(BlockPos position, BlockState state) {
        super(ModBlocks.XP_BANK_ENTITY, position, state);
        // Picks the bank item from the block state; any state that matches none of the three named
        // variants gets the plain XP bank.
        Item item = state.is(ModBlocks.ENDERIC_XP_BANK) ? EndericItems.XP_BANK
                : state.is(ModBlocks.EMBLAZONED_XP_BANK) ? ModItems.EMBLAZONED_XP_BANK
                        : state.is(ModBlocks.ENERGETIC_XP_BANK) ? ModItems.ENERGETIC_XP_BANK
                                : ModItems.XP_BANK;
        this.bank = new ItemStack(item);
    }

    public ItemStack bank() {
        return this.bank;
    }

    public void setBank(ItemStack stack) {
        if (stack.getItem() instanceof XpBankItem) {
            // Keeps a one-item copy of the stack; stacks whose item is not an XP bank are ignored
            // without any change.
            this.bank = stack.copyWithCount(1);
            this.changed();
        }
    }

    /** Pushes stored XP into a fluid storage directly below the bank. */
    public void tick() {
        // Returns early without a level or when the chunk below is not loaded, so the lookup below
        // never touches an unloaded position.
        if (this.level == null || !this.level.hasChunkAt(this.worldPosition.below())) {
            return;
        }
        Storage<FluidVariant> destination = TransferCompatibility.fluids(this.level,
                this.worldPosition.below(), Direction.UP);
        Storage<FluidVariant> source = TransferCompatibility.legacy(this);
        // Stops when nothing below can hold fluids, or when the storage below is the same object
        // as this bank's own adapter, so the bank never moves fluid into itself.
        if (destination == null || source == destination) {
            return;
        }
        try (Transaction transaction = Transaction.openOuter()) {
            // Accepts any fluid variant the source offers, at most 6480 per tick in the transfer
            // API's amount units.
            long moved = StorageUtil.move(source, destination,
                    fluid -> true, 6480L, transaction);
            // Commits only when something moved; if not, the transaction closes uncommitted and
            // aborts.
            if (moved > 0) {
                transaction.commit();
            }
        }
    }

    @Override
    public TankBlockEntity.Liquid liquidType() {
        return this.liquidAmount() > 0 ? TankBlockEntity.Liquid.XP : TankBlockEntity.Liquid.EMPTY;
    }

    @Override
    public int liquidAmount() {
        return XpBankItem.getStoredXp(this.bank) * XpBuffer.MB_PER_XP;
    }

    @Override
    public int liquidCapacity() {
        return XpBankItem.capacity(this.bank) * XpBuffer.MB_PER_XP;
    }

    @Override
    public int insertLiquid(TankBlockEntity.Liquid liquid, int amount, boolean simulate) {
        // Only whole points are accepted: offering 50 units gives 50 / 20 = 2 points and returns
        // 40, and the spare 10 stay with the caller. Room is worked out in the same units, and
        // max(0, ...) turns a negative request into 0.
        int points = liquid == TankBlockEntity.Liquid.XP
                ? Math.max(0, Math.min(amount / XpBuffer.MB_PER_XP,
                        (this.liquidCapacity() - this.liquidAmount()) / XpBuffer.MB_PER_XP))
                : 0;
        if (!simulate && points > 0) {
            XpBankItem.setStoredXp(this.bank, XpBankItem.getStoredXp(this.bank) + points);
            this.changed();
        }
        return points * XpBuffer.MB_PER_XP;
    }

    @Override
    public int extractLiquid(TankBlockEntity.Liquid liquid, int amount, boolean simulate) {
        // Same whole-point rounding as insert: asking for 59 units with 5 points stored removes 2
        // points and returns 40.
        int points = liquid == TankBlockEntity.Liquid.XP
                ? Math.max(0, Math.min(amount / XpBuffer.MB_PER_XP, XpBankItem.getStoredXp(this.bank)))
                : 0;
        if (!simulate && points > 0) {
            XpBankItem.setStoredXp(this.bank, XpBankItem.getStoredXp(this.bank) - points);
            this.changed();
        }
        return points * XpBuffer.MB_PER_XP;
    }

    private void changed() {
        this.setChanged();
        if (this.level != null && !this.level.isClientSide()) {
            // Scale the stored amount to the block's 0..8 fill level, rounding up.
            int fill = this.liquidAmount() == 0
                    ? 0
                    : (int) Math.ceilDiv(this.liquidAmount() * 8L, Math.max(1, this.liquidCapacity()));
            BlockState state = this.level.getBlockState(this.worldPosition);
            if (state.hasProperty(XpBankBlock.FILL)) {
                // Flag 2 sends the new FILL value to clients without updating neighbours.
                this.level.setBlock(this.worldPosition, state.setValue(XpBankBlock.FILL, fill), 2);
            }
            // Sends the block entity data to clients again, through the packet built by
            // getUpdatePacket.
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 2);
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * The client update tag is the full custom save data, so the bank stack reaches clients.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return this.saveCustomOnly(registries);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing, unreadable or non-bank "Bank" entry keeps the bank item the constructor
        // chose.
        this.bank = input.read("Bank", ItemStack.CODEC)
                .filter(stack -> stack.getItem() instanceof XpBankItem)
                .map(stack -> stack.copyWithCount(1))
                .orElse(this.bank);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An empty bank is not written, so loading it back falls back to the constructor's
        // default.
        if (!this.bank.isEmpty()) {
            output.store("Bank", ItemStack.CODEC, this.bank);
        }
    }
}
