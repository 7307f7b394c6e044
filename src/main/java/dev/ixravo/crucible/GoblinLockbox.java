/*
 * Block entity for a 27-slot chest-style goblin lockbox. World generation calls `prepareNatural`
 * with the bank origin, and the first server tick then rolls the contents through
 * CrucibleVaultLoot and registers them with PersonalLoot. A viewer count drives the block's OPEN
 * property: the first viewer opens the lid and the last one closes it. The tick also closes a lid
 * left open with no viewers.
 */
package dev.ixravo.crucible;

import dev.ixravo.multiplayer.PersonalLoot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class GoblinLockbox extends BaseContainerBlockEntity {
    /**
     * Fixed at 27 slots to match `getContainerSize` and the three-row chest menu.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    /**
     * Null until `prepareNatural` runs or a saved origin is loaded; `tick` reads it only while
     * `needsLoot` is set.
     */
    private BlockPos bank;
    private boolean needsLoot;
    /**
     * Not saved, so it is 0 after a reload, and `tick` then closes any lid that was saved open.
     */
    private int openers;

    public GoblinLockbox(BlockPos pos, BlockState state) {
        super(CrucibleContent.LOCKBOX_ENTITY, pos, state);
    }

    /**
     * Must run before the first tick for loot to be rolled; `setChanged` makes the pending state
     * persist if the chunk is saved before that tick.
     */
    public void prepareNatural(BlockPos origin) {
        bank = origin.immutable();
        needsLoot = true;
        setChanged();
    }

    public void tick(ServerLevel world) {
        if (needsLoot) {
            // Roll the loot by floor depth below the bank origin and register it as the
            // personal loot template.
            int depth = Math.clamp((worldPosition.getY() - bank.getY()) / 7, 0, 3);
            CrucibleVaultLoot.fill(world, worldPosition, this, depth, false);
            PersonalLoot.registerTemplate(world, worldPosition, this);
            // Cleared and saved, so the roll happens once and a reload does not reroll.
            needsLoot = false;
            setChanged();
        }
        // Close a lid that is still open with no viewers left.
        if (openers == 0 && getBlockState().getValue(GoblinLockboxBlock.OPEN)) {
            // Flag 3 updates neighbours and sends the change to clients.
            world.setBlock(worldPosition, getBlockState().setValue(GoblinLockboxBlock.OPEN, false), 3);
        }
    }

    @Override
    public void startOpen(ContainerUser user) {
        // Spectators are ignored; because of the post-increment, only the first viewer switches
        // the lid open and plays the sound.
        if (level instanceof ServerLevel && user instanceof Player player && !player.isSpectator()
                && openers++ == 0) {
            level.setBlock(worldPosition, getBlockState().setValue(GoblinLockboxBlock.OPEN, true), 3);
            level.playSound(null, worldPosition, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.5f, 1.0f);
        }
    }

    @Override
    public void stopOpen(ContainerUser user) {
        if (level instanceof ServerLevel && user instanceof Player player && !player.isSpectator()) {
            // The floor at 0 keeps an unmatched close from driving the count negative.
            openers = Math.max(0, openers - 1);
            if (openers == 0) {
                level.setBlock(worldPosition, getBlockState().setValue(GoblinLockboxBlock.OPEN, false), 3);
            }
        }
    }

    @Override public int getContainerSize() { return 27; }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    @Override protected Component getDefaultName() {
        return Component.translatable("block.experience_works.goblin_lockbox");
    }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return ChestMenu.threeRows(id, inventory, this);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // A fresh list, so slots missing from the saved data come back empty instead of keeping
        // stale stacks.
        items = NonNullList.withSize(27, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(in, items);
        bank = in.read("BankOrigin", BlockPos.CODEC).orElse(null);
        // Loot is pending only if an origin was saved, because `tick` needs `bank` for the depth.
        needsLoot = bank != null && in.getBooleanOr("NeedsLoot", false);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        ContainerHelper.saveAllItems(out, items);
        // The origin is optional; when it is absent on load, `bank` becomes null and no loot is
        // pending.
        if (bank != null) out.store("BankOrigin", BlockPos.CODEC, bank);
        out.putBoolean("NeedsLoot", needsLoot);
    }

    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Contents spill into the world on the server when the block is removed.
        if (level instanceof ServerLevel) Containers.dropContents(level, pos, this);
    }
}
