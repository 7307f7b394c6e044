/*
 * Container menu for the grinding machine. It lays out the input, output and crystal slots, then
 * the player inventory, and syncs the XP amount, progress and cycle length through data slots. The
 * private constructor is what the registered menu type uses on the client, with a blank three-slot
 * container and standalone data slots that server updates fill in. The package constructor wraps
 * the real block entity. Shift-clicking moves machine items to the player, and player items to the
 * crystal or input slot.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;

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

public final class GrindingMachineMenu extends AbstractContainerMenu implements XpBufferMenu {
	private final DataSlot xp;

	@Override
	public int xpAmount() {
		return xp.get();
	}

	/**
	 * Registered at class load; the empty initialize method exists so that calling it triggers
	 * this load.
	 */
	public static final MenuType<GrindingMachineMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
			IxraVo.id("grinding_machine"), new MenuType<>(GrindingMachineMenu::new, FeatureFlags.DEFAULT_FLAGS));
	private final Container grindingMachine;
	private final DataSlot progress;
	private final DataSlot cycleTicks;
	private GrindingMachineMenu(int id, Inventory inventory) { this(id, inventory, new SimpleContainer(3), DataSlot.standalone(), DataSlot.standalone()); }
	GrindingMachineMenu(int id, Inventory inventory, Container grindingMachine, DataSlot progress, DataSlot cycleTicks) {
		super(TYPE, id);
		// Both sides build data slots in this same order (XP, progress, cycle length), which keeps
		// their synced indices aligned.
		this.xp = addDataSlot(XpBuffer.data(grindingMachine));
		this.grindingMachine = grindingMachine; this.progress = progress; addDataSlot(progress); this.cycleTicks = addDataSlot(cycleTicks);
		addSlot(new Slot(grindingMachine, GrindingMachineBlockEntity.INPUT, 44,35){public boolean mayPlace(ItemStack s){return GrindingRecipes.accepts(s);}});
		addSlot(new Slot(grindingMachine, GrindingMachineBlockEntity.OUTPUT, 116,35){public boolean mayPlace(ItemStack s){return false;}});
		addSlot(new Slot(grindingMachine, GrindingMachineBlockEntity.CRYSTAL, 15,35){public boolean mayPlace(ItemStack s){return XpBuffer.accepts(s);}});
		addStandardInventorySlots(inventory, 8, 72);
	}
	public static void initialize() { }
	public int progress() { return this.progress.get(); }
	/**
	 * Never below 1, so before the server value arrives, when the standalone slot still reads 0,
	 * callers get 1.
	 */
	public int cycleTicks() { return Math.max(1, this.cycleTicks.get()); }
	@Override public boolean stillValid(Player player) { return this.grindingMachine.stillValid(player); }
	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = this.slots.get(index);
		if (!slot.hasItem()) return ItemStack.EMPTY;
		ItemStack stack = slot.getItem(), original = stack.copy();
		// Indices below 3 are machine slots, which move into the player slots with reverse
		// filling. Player items go to the crystal slot if they are an XP source and otherwise to
		// the input slot.
		boolean moved = index < 3 ? moveItemStackTo(stack,3,this.slots.size(),true)
				: XpBuffer.accepts(stack) ? moveItemStackTo(stack,GrindingMachineBlockEntity.CRYSTAL,GrindingMachineBlockEntity.CRYSTAL + 1,false)
				: moveItemStackTo(stack,GrindingMachineBlockEntity.INPUT,GrindingMachineBlockEntity.INPUT + 1,false);
		if (!moved) return ItemStack.EMPTY;
		if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
		// Returns the pre-move copy, the usual signal to keep repeating the quick move.
		slot.onTake(player, stack); return original;
	}
}
