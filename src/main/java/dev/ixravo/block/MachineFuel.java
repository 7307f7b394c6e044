/*
 * Holds a machine's fuel as an int energy counter plus one slot for a single fuel item. add stocks
 * the slot, refill converts whole items into energy, consume spends it, and read, write and drop
 * persist it or give it back. Changes are pushed to the owning block entity through setChanged so
 * that it gets saved.
 */
package dev.ixravo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Single-slot fuel buffer for a machine. Fuel items are turned into energy,
 * fuelPerItem per item, up to the capacity; a legacy item reserve from older
 * saves is spent before the slot.
 */
final class MachineFuel extends SimpleContainer {
	private final Item item;
	private final BlockEntity machine;
	private final int fuelPerItem;
	private final int capacity;
	/**
	 * Fuel items held outside the slot and loaded through read; refill spends them before any slot
	 * item.
	 */
	private int legacyItems;

	MachineFuel(Item item, BlockEntity machine, int fuelPerItem, int capacity) {
		super(1);
		this.item = item;
		this.machine = machine;
		this.fuelPerItem = fuelPerItem;
		this.capacity = capacity;
	}

	@Override public boolean canPlaceItem(int slot, ItemStack stack) {
		return stack.is(item);
	}

	/**
	 * Forwarding to the machine marks the owning block entity dirty whenever the slot or energy
	 * changes.
	 */
	@Override public void setChanged() {
		super.setChanged();
		machine.setChanged();
	}

	int add(int count) {
		// Room is measured against the item's default stack size: with 60 in the slot, a limit of
		// 64 and count 10, 4 go in and 4 is returned.
		int inserted = Math.clamp(item.getDefaultMaxStackSize() - getItem(0).getCount(), 0, count);
		if (inserted > 0) setItem(0, new ItemStack(item, getItem(0).getCount() + inserted));
		return inserted;
	}

	private int energy;
	int energy() {
		return energy;
	}

	void refill() {
		// Only whole items that fit are converted, legacy reserve first: capacity 1000, energy 350
		// and 100 per item give 6 items, so with 2 legacy items at most 4 come from the slot.
		int base = (capacity - energy) / fuelPerItem;
		int legacy = Math.min(base, legacyItems);
		int carried = Math.min(base - legacy, getItem(0).getCount());
		if (legacy + carried > 0) {
			legacyItems -= legacy;
			energy += (legacy + carried) * fuelPerItem;
			if (carried > 0) removeItem(0, carried);
			setChanged();
		}
	}

	void consume(int amount) {
		energy -= amount;
		setChanged();
	}

	void read(ValueInput input, int oldEnergy, int oldLegacy) {
		// The old energy and legacy values act as defaults for saves without these keys; a stored
		// slot item of any other kind is dropped.
		energy = Math.clamp(input.getIntOr("TankEnergy", oldEnergy), 0, capacity);
		legacyItems = Math.clamp(input.getIntOr("LegacyFuelItems", oldLegacy), 0, 64);
		setItem(0, input.read("FuelSlot", ItemStack.CODEC)
				.filter(stack -> stack.is(item))
				.orElse(ItemStack.EMPTY));
	}

	void write(ValueOutput output) {
		output.putInt("TankEnergy", energy);
		output.putInt("LegacyFuelItems", legacyItems);
		// An empty slot is not written, and read then restores it as EMPTY.
		if (!isEmpty()) output.store("FuelSlot", ItemStack.CODEC, getItem(0));
	}

	void drop(Level level, BlockPos pos) {
		// Energy turns back into whole items rounding down, so 250 energy at 100 per item returns
		// 2; these and the legacy items drop in stacks no larger than the default size.
		int items = legacyItems + energy / fuelPerItem;
		ItemStack buffered = removeItemNoUpdate(0);
		if (!buffered.isEmpty()) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), buffered);
		legacyItems = 0;
		energy = 0;
		while (items > 0) {
			int stack = Math.min(items, item.getDefaultMaxStackSize());
			Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), new ItemStack(item, stack));
			items -= stack;
		}
	}
}
