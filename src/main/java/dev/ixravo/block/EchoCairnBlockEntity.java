/*
 * Keeps a player's 54 item stacks, experience points, selected hotbar slot and yaw, which
 * initialize records once, and hands them back through recover. The first recover puts each saved
 * stack back at its own inventory index. Anything it displaces, plus stacks past the inventory
 * size, is merged in by insert. Whatever still does not fit stays here and is shown in a take-only
 * 9x6 chest menu backed by the same list. erase removes this block and the one above once no stack
 * and no experience remain, and the menu calls it on close and on every sync. Everything is saved
 * to disk, but clients receive only profile, name and facing.
 */
package dev.ixravo.block;

import dev.ixravo.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class EchoCairnBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Fixed at 54 slots, and the size is kept: items.clear() on a NonNullList resets each slot to
     * EMPTY, so items.set(next++) in recover stays in range.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(54, ItemStack.EMPTY);
    private UUID owner;
    private ResolvableProfile profile;
    private String ownerName = "Player";
    /**
     * False until the first recover, so the restore to original slots happens only once; later
     * calls just merge what is left into free space.
     */
    private boolean restored;
    /**
     * Restored with a clamp to 0–8, so an out-of-range saved value cannot select a non-hotbar
     * slot.
     */
    private int selected;
    /**
     * Long, so it can exceed what giveExperiencePoints accepts in one call; recover pays it out at
     * most Integer.MAX_VALUE at a time.
     */
    private long xp;
    private float facing;

    public EchoCairnBlockEntity(BlockPos position, BlockState state) {
        super(ModBlocks.ECHO_CAIRN_ENTITY, position, state);
    }

    public ResolvableProfile profile() { return profile; }
    public float facing() { return facing; }
    /**
     * False whenever owner is null, for example before initialize or when "Owner" was absent on
     * load.
     */
    public boolean owned(Player player) { return owner != null && owner.equals(player.getUUID()); }

    /**
     * Needs a non-null level. Flag 3 in sendBlockUpdated pushes the new update tag to clients so
     * the profile and facing appear.
     */
    public void initialize(ServerPlayer player, List<ItemStack> saved, long experience) {
        owner = player.getUUID();
        ownerName = player.getGameProfile().name();
        profile = ResolvableProfile.createResolved(player.getGameProfile());
        xp = experience;
        facing = player.getYRot();
        selected = player.getInventory().getSelectedSlot();
        // Copies at most 54 entries; a 41-entry list fills slots 0–40 and leaves 41–53 empty, and
        // extra entries past 54 are dropped.
        for (int i = 0; i < Math.min(items.size(), saved.size()); i++) items.set(i, saved.get(i).copy());
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    public void recover(ServerPlayer player) {
        // Non-owners and spectators only get a message naming the owner; nothing moves.
        if (!owned(player) || player.isSpectator()) {
            player.sendOverlayMessage(Component.literal("This Echo Cairn belongs to " + ownerName + "."));
            return;
        }
        if (!player.containerMenu.getCarried().isEmpty()) {
            player.sendOverlayMessage(Component.literal("Put away the item on your cursor first."));
            return;
        }
        Inventory inv = player.getInventory();
        var remaining = new ArrayList<ItemStack>();
        if (!restored) {
            // The snapshot is taken before items is cleared, so the cleared list can be refilled
            // with leftovers while the originals are still read.
            var saved = items.stream().map(ItemStack::copy).toList();
            items.clear();
            // Only non-empty saved slots overwrite the inventory. If saved slot 5 holds torches
            // and the player now holds dirt there, the torches go to slot 5 and the dirt joins
            // remaining.
            for (int i = 0; i < inv.getContainerSize() && i < saved.size(); i++) {
                ItemStack original = saved.get(i);
                if (original.isEmpty()) continue;
                ItemStack displaced = inv.getItem(i);
                if (!displaced.isEmpty()) remaining.add(displaced.copy());
                inv.setItem(i, original.copy());
            }
            // Saved indices at or past the inventory size have no matching slot, so they go
            // straight to remaining.
            for (int i = inv.getContainerSize(); i < saved.size(); i++) if (!saved.get(i).isEmpty()) remaining.add(saved.get(i).copy());
            inv.setSelectedSlot(Math.clamp(selected, 0, 8));
            restored = true;
        } else {
            for (ItemStack stack : items) if (!stack.isEmpty()) remaining.add(stack.copy());
            items.clear();
        }
        // Leftovers are packed from index 0. Each remaining entry comes from a distinct saved or
        // stored index, so there are never more than 54.
        int next = 0;
        for (ItemStack stack : remaining) {
            // insert shrinks the stack in place, so what it still holds afterwards is the part
            // that did not fit.
            insert(inv, stack);
            if (!stack.isEmpty()) items.set(next++, stack);
        }
        if (xp > 0) {
            // With 3,000,000,000 stored, this call grants 2,147,483,647 and keeps 852,516,353 for
            // the next recover.
            int amount = (int) Math.min(Integer.MAX_VALUE, xp);
            player.giveExperiencePoints(amount);
            xp -= amount;
        }
        inv.setChanged();
        player.inventoryMenu.broadcastChanges();
        setChanged();
        // An empty cairn disappears at once; otherwise the owner sees the leftovers in the menu.
        if (emptyAndNoXp()) erase();
        else player.openMenu(this);
    }

    /**
     * Two passes over slots 0–35 only. The first tops up matching stacks and the second fills
     * empty slots in chunks of the max stack size. For 40 pearls (max 16) with 10 already in slot
     * 3, the first pass adds 6 and the second places 16, 16 and 2.
     */
    private static void insert(Inventory inventory, ItemStack stack) {
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack current = inventory.getItem(i);
            if (!current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
                // Math.max(0, …) keeps an already overfull stack from giving a negative transfer.
                int n = Math.min(stack.getCount(), Math.max(0, current.getMaxStackSize() - current.getCount()));
                current.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) if (inventory.getItem(i).isEmpty()) inventory.setItem(i, stack.split(stack.getMaxStackSize()));
    }

    public boolean emptyAndNoXp() { return xp == 0 && items.stream().allMatch(ItemStack::isEmpty); }
    /**
     * Does nothing on the client, without a level, or while anything remains. Otherwise it removes
     * the block above and then this block.
     */
    public void erase() { if (level == null || level.isClientSide() || !emptyAndNoXp()) return; level.removeBlock(worldPosition.above(), false); level.removeBlock(worldPosition, false); }
    public boolean stillValid(Player player) {
        // Valid only for the owner, while this entity is still at its position, and within 8
        // blocks of its centre (squared distance 64).
        return owned(player) && level != null && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64;
    }
    public Component getDisplayName() { return Component.literal(ownerName + "’s Echo Cairn"); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // Non-owners get no menu at all.
        if (!owned(player)) return null;
        // Reads and writes the cairn's own items list, so slot changes in the menu change the
        // stored contents directly.
        var storage = new SimpleContainer(54) {
            @Override public ItemStack getItem(int slot) { return EchoCairnBlockEntity.this.items.get(slot); }
            @Override public void setItem(int slot, ItemStack stack) { EchoCairnBlockEntity.this.items.set(slot, stack); setChanged(); }
            @Override public ItemStack removeItem(int slot, int amount) { ItemStack result = ContainerHelper.removeItem(EchoCairnBlockEntity.this.items, slot, amount); setChanged(); return result; }
            @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(EchoCairnBlockEntity.this.items, slot); }
            @Override public boolean isEmpty() { return EchoCairnBlockEntity.this.items.stream().allMatch(ItemStack::isEmpty); }
            @Override public void setChanged() { EchoCairnBlockEntity.this.setChanged(); }
            @Override public boolean stillValid(Player p) { return EchoCairnBlockEntity.this.stillValid(p); }
            @Override public boolean canPlaceItem(int slot, ItemStack stack) { return false; }
        };
        // Six rows of nine match the 54 stored slots.
        return new ChestMenu(MenuType.GENERIC_9x6, id, inventory, storage, 6) {
            @Override public void removed(Player p) { super.removed(p); erase(); }
            // Running erase on every sync removes the block as soon as the last stack is taken and
            // no experience remains.
            @Override public void broadcastChanges() { super.broadcastChanges(); erase(); }
        };
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // A fresh list before loading makes slots absent from the saved data empty instead of
        // keeping earlier stacks.
        items = NonNullList.withSize(54, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(in, items);
        owner = in.read("Owner", UUIDUtil.CODEC).orElse(null);
        profile = in.read("Profile", ResolvableProfile.CODEC).orElse(null);
        ownerName = in.getStringOr("OwnerName", "Player");
        restored = in.getBooleanOr("Restored", false);
        selected = in.getIntOr("Selected", 0);
        xp = in.getLongOr("StoredXp", 0);
        facing = in.getFloatOr("Facing", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        ContainerHelper.saveAllItems(out, items);
        // Null owner or profile is not written and loads back as null through orElse(null).
        if (owner != null) out.store("Owner", UUIDUtil.CODEC, owner);
        if (profile != null) out.store("Profile", ResolvableProfile.CODEC, profile);
        out.putString("OwnerName", ownerName);
        out.putBoolean("Restored", restored);
        out.putInt("Selected", selected);
        out.putLong("StoredXp", xp);
        out.putFloat("Facing", facing);
    }

    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * Items, owner, experience and the restored flag are left out, so clients only learn what they
     * need to render.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        if (profile != null) tag.store("Profile", ResolvableProfile.CODEC, profile);
        tag.putString("OwnerName", ownerName);
        tag.putFloat("Facing", facing);
        return tag;
    }
}
