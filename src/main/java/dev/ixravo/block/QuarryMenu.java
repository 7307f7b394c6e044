/*
 * Menu for the quarry with three single-item machine slots, the player inventory, one XP data slot
 * and ten synced setting values. The server builds it around the block entity, whose setting
 * method feeds the data, while the client builds it over a plain container and data array that the
 * sync fills. Both go through one constructor, so slot and data order match. Button clicks reach
 * changeSetting only where the container is the real block entity.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class QuarryMenu extends AbstractContainerMenu implements XpBufferMenu {
	private final DataSlot xp;
	/**
	 * Button ids and data indices share this numbering: 0 to 2 mean both, RESTART and RUNNING are
	 * both 3, and POSITION starts six data values holding the coordinate halves, so SETTING_COUNT
	 * is 10.
	 */
	public static final int SHAPE = 0;
	public static final int SIZE = 1;
	public static final int DEPTH = 2;
	public static final int RESTART = 3;
	public static final int TOGGLE = 4;
	static final int RUNNING = 3;
	static final int POSITION = 4;
	private static final int SETTING_COUNT = POSITION + 6;

	@Override
	public int xpAmount() {
		return xp.get();
	}

	public static final MenuType<QuarryMenu> TYPE = Registry.register(BuiltInRegistries.MENU, IxraVo.id("quarry"), new MenuType<>(QuarryMenu::new, FeatureFlags.DEFAULT_FLAGS));
	private final Container quarry;
	private final ContainerData settings;

	private QuarryMenu(int id, Inventory inventory) {
		this(id, inventory, new SimpleContainer(QuarryBlockEntity.SLOT_COUNT), new SimpleContainerData(SETTING_COUNT));
	}

	QuarryMenu(int id, Inventory inventory, QuarryBlockEntity quarry) {
		// Server-side data reads live from the block entity on each sync, and values written into
		// it are ignored.
		this(id, inventory, quarry, new ContainerData() {
			@Override
			public int get(int index) {
				return quarry.setting(index);
			}

			@Override
			public void set(int index, int value) {
			}

			@Override
			public int getCount() {
				return SETTING_COUNT;
			}
		});
	}

	private QuarryMenu(int id, Inventory inventory, Container quarry, ContainerData settings) {
		super(TYPE, id);
		// The XP data slot is registered before the settings data, giving it the same data index
		// on both sides.
		xp = addDataSlot(XpBuffer.data(quarry));
		this.quarry = quarry;
		this.settings = settings;
		for (int slot = 0; slot < QuarryBlockEntity.SLOT_COUNT; slot++) {
			addSlot(new Slot(quarry, slot, 39 + slot * 59, 34) {
				@Override
				public boolean mayPlace(ItemStack stack) {
					return QuarryBlockEntity.accepts(getContainerSlot(), stack);
				}

				@Override
				public int getMaxStackSize() {
					return 1;
				}
			});
		}
		addStandardInventorySlots(inventory, 26, 151);
		addDataSlots(settings);
	}

	public int setting(int index) {
		return settings.get(index);
	}

	public boolean running() {
		return setting(RUNNING) != 0;
	}

	public BlockPos workPosition() {
		return new BlockPos(coordinate(0), coordinate(2), coordinate(4));
	}

	// Joins the low and high 16-bit halves of a synced coordinate.
	private int coordinate(int offset) {
		// Masks the low half to undo its sign extension before joining the shifted high half;
		// example: 4464 | 1 << 16 = 70000.
		return setting(POSITION + offset) & 65_535 | setting(POSITION + offset + 1) << 16;
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		// Only the server menu holds the block entity, so on the client this returns false.
		return stillValid(player) && quarry instanceof QuarryBlockEntity entity && entity.changeSetting(id);
	}

	@Override
	public boolean stillValid(Player player) {
		return quarry.stillValid(player);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem()) return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();
		// Machine slots empty into the player inventory, filled from the end; anything else goes
		// into the first machine slot that accepts it.
		boolean moved = index < QuarryBlockEntity.SLOT_COUNT ? moveItemStackTo(stack, QuarryBlockEntity.SLOT_COUNT, slots.size(), true) : moveItemStackTo(stack, 0, QuarryBlockEntity.SLOT_COUNT, false);
		if (!moved) return ItemStack.EMPTY;
		if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
		else slot.setChanged();
		slot.onTake(player, stack);
		// Shift-clicking out of the target slot sends id 3, which restarts the quarry's scan.
		if (index == QuarryBlockEntity.TARGET_SLOT && quarry instanceof QuarryBlockEntity entity) {
			entity.changeSetting(QuarryMenu.RUNNING);
		}
		return original;
	}

	public static void initialize() {
	}
}
