/*
 * Provides the container screen for the autocrafter: 18 single-item pattern slots above the player
 * inventory, plus three synced integers for job count, paused flag and the first job's step index.
 * On the server the container is the block entity, so broadcastChanges copies its state into the
 * data slots and button clicks pause it or cancel the player's jobs. The client-side instance
 * built by TYPE uses a plain 18-slot container and only reads the synced values.
 */
package dev.ixravo.autocrafting;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class AutocrafterMenu extends AbstractContainerMenu {
    /**
     * The client factory supplies an empty SimpleContainer, so the instanceof checks below never
     * match on that side.
     */
    public static final MenuType<AutocrafterMenu> TYPE = Registry.register(BuiltInRegistries.MENU, IxraVo.id("autocrafter"), new MenuType<>((id, inv) -> new AutocrafterMenu(id, inv, new SimpleContainer(18)), FeatureFlags.DEFAULT_FLAGS));
    private final Container machine; private final DataSlot count = DataSlot.standalone(), paused = DataSlot.standalone(), progress = DataSlot.standalone();
    public AutocrafterMenu(int id, Inventory inv, Container machine) {
        super(TYPE, id); this.machine = machine;
        // Two rows of nine at 18-pixel spacing; each slot holds one crafting pattern.
        for (int i = 0; i < 18; i++) addSlot(new Slot(machine, i, 8 + i % 9 * 18, 25 + i / 9 * 18) { public boolean mayPlace(ItemStack s) { return s.is(ModItems.CRAFTING_PATTERN); } public int getMaxStackSize() { return 1; } });
        // Player inventory slots follow at menu indices 18 to 53, and quickMoveStack depends on
        // that range.
        addStandardInventorySlots(inv, 8, 124); addDataSlot(count); addDataSlot(paused); addDataSlot(progress);
    }
    public int count() { return count.get(); } public boolean paused() { return paused.get() != 0; } public int progress() { return progress.get(); }
    /**
     * progress reports only the first job's step index, not the step of the job at the cursor.
     */
    @Override public void broadcastChanges() { if (machine instanceof AutocrafterBlockEntity crafter) { count.set(crafter.jobs.size()); paused.set(crafter.paused ? 1 : 0); progress.set(crafter.jobs.isEmpty() ? 0 : crafter.jobs.getFirst().index); } super.broadcastChanges(); }
    public boolean stillValid(Player player) { return machine.stillValid(player) && GameplayConfig.content(ModBlocks.AUTOCRAFTER) && (!(machine instanceof AutocrafterBlockEntity autocrafter) || player.level().mayInteract(player, autocrafter.getBlockPos()) && autocrafter.canOpen(player)); }
    /**
     * Button 0 toggles pause for every job, and button 1 flags only the clicking player's jobs for
     * cancellation; any other id is rejected.
     */
    public boolean clickMenuButton(Player player, int id) { if (player.isSpectator() || !stillValid(player) || !(machine instanceof AutocrafterBlockEntity crafter)) return false; if (id == 0) crafter.paused = !crafter.paused; else if (id == 1) crafter.jobs.forEach(job -> { if (job.owner.equals(player.getUUID())) job.cancelled = true; }); else return false; crafter.setChanged(); broadcastChanges(); return true; }
    /**
     * Shift-click moves pattern slots into the player inventory, filling from the end, and moves
     * only crafting patterns from the inventory into pattern slots; a failed move returns an empty
     * stack.
     */
    public ItemStack quickMoveStack(Player player, int index) { Slot slot = slots.get(index); if (!slot.hasItem()) return ItemStack.EMPTY; ItemStack before = slot.getItem().copy(); if (index < 18 && !moveItemStackTo(slot.getItem(), 18, 54, true) || index >= 18 && (!slot.getItem().is(ModItems.CRAFTING_PATTERN) || !moveItemStackTo(slot.getItem(), 0, 18, false))) return ItemStack.EMPTY; if (slot.getItem().isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged(); return before; }
}
