package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.item.PocketPlanetItem;
import dev.ixravo.world.PlanetDesign;
import dev.ixravo.world.PlanetUpkeep;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * Container menu for the planet forge screen: six forge slots, the player
 * inventory, and synchronized data slots carrying the design options, the
 * price, the upkeep rate, the loaded chunk count and the power status.
 */
public final class PlanetForgeMenu extends AbstractContainerMenu {
	/** The menu type, registered as {@link IxraVo#id(String) planet_forge}. */
	public static final MenuType<PlanetForgeMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
			IxraVo.id("planet_forge"), new MenuType<>(PlanetForgeMenu::new, FeatureFlags.DEFAULT_FLAGS));

	/**
	 * Forge slots are menu indexes 0 to 5; the player inventory starts at 6, which quickMoveStack
	 * relies on.
	 */
	private final Container storage;
	/**
	 * Index 0 is shape, 1 time, 2 weather, 3 mobs (0 means on). Price level is 4-5, XP per second
	 * 6-7, upkeep rate 8-9, chunk count 10-11, power status 12. The int values take two slots
	 * each, low 16 bits first.
	 */
	private final DataSlot[] options = new DataSlot[13];

	/** Client-side constructor over an empty container. */
	private PlanetForgeMenu(int id, Inventory inv) {
		this(id, inv, new SimpleContainer(6));
	}

	/** Server-side constructor over the block entity's slots. */
	PlanetForgeMenu(int id, Inventory inv, Container storage) {
		super(TYPE, id);
		this.storage = storage;
		for (int i = 0; i < 6; ++i) {
			int n = i;

			// Each forge slot holds a single item; slot 5 only accepts what the forge allows.
			addSlot(new Slot(storage, i, 18 + i * 38, 38) {
				@Override
				public boolean mayPlace(ItemStack stack) {
					// On the client the storage is a plain SimpleContainer, so slot 5 rejects
					// everything there and the other slots accept anything; the server's forge has
					// the final say.
					return storage instanceof PlanetForgeBlockEntity forge
							? forge.canPlaceItem(n, stack)
							: n != 5;
				}

				@Override
				public int getMaxStackSize() {
					return 1;
				}
			});
		}
		for (int i = 0; i < 13; ++i) {
			options[i] = addDataSlot(DataSlot.standalone());
		}
		addStandardInventorySlots(inv, 109, 138);
	}

	/** Loads this class so that {@link #TYPE} gets registered. */
	public static void initialize() {
	}

	/** The design as the forge sees it: the bound planet's own when locked. */
	public PlanetDesign design() {
		PlanetDesign saved = PlanetDesign.read(storage.getItem(0));
		if (locked() && saved != null) {
			return saved;
		}
		// Slot 3 holds 0 when mobs are enabled, matching how broadcastChanges writes it.
		return new PlanetDesign(options[0].get(),
				storage.getItem(2).getItem() instanceof BlockItem b
						? BuiltInRegistries.BLOCK.getKey(b.getBlock()).toString()
						: "",
				PlanetDesign.liquidItem(storage.getItem(3)), PlanetDesign.biomeItem(storage.getItem(4)),
				options[1].get(), options[2].get(), options[3].get() == 0);
	}

	/** The price synchronized by {@link #broadcastChanges()}. */
	public PlanetDesign.Price price() {
		return new PlanetDesign.Price(readInt(4), readInt(6));
	}

	/** The upkeep rate synchronized from the server. */
	public int currentRate() {
		return readInt(8);
	}

	/** The loaded chunk count the upkeep rate is based on. */
	public int loadedChunks() {
		return readInt(10);
	}

	/** The bound planet's power status, as reported by {@link PlanetUpkeep#status}. */
	public int powerStatus() {
		return options[12].get();
	}

	/** Reads an int from two data slots, low word first. */
	private int readInt(int i) {
		// Masking undoes sign extension of either half. For example, 70000 is stored as 4464 and 1
		// and read back as 4464 | 1 << 16.
		return (options[i].get() & 0xffff) | ((options[i + 1].get() & 0xffff) << 16);
	}

	/** Splits an int across two 16-bit data slots, low word first. */
	private void writeInt(int i, int value) {
		options[i].set(value & 0xffff);
		// The unsigned shift keeps negative values intact: -1 is stored as 0xffff twice and read
		// back as -1.
		options[i + 1].set(value >>> 16);
	}

	/** True when slot 0 holds a bound pocket planet; its design can no longer be edited. */
	public boolean locked() {
		return PocketPlanetItem.boundId(storage.getItem(0)) != null;
	}

	@Override
	public void broadcastChanges() {
		if (storage instanceof PlanetForgeBlockEntity forge) {
			PlanetDesign design = forge.design();
			options[0].set(design.shape());
			options[1].set(design.time());
			options[2].set(design.weather());
			options[3].set(design.mobs() ? 0 : 1);
			PlanetDesign.Price price = design.price();
			writeInt(4, price.level());
			writeInt(6, price.xpPerSecond());
			/* The upkeep rate now, and the chunk count it is based on. */
			MinecraftServer server = forge.getLevel() instanceof ServerLevel world ? world.getServer() : null;
			// Without a server level the chunk count and power status are sent as 0, and the rate
			// is computed for 0 chunks.
			int chunks = server == null ? 0 : PlanetUpkeep.loadedChunks(server, storage.getItem(0));
			writeInt(8, PlanetUpkeep.cost(design, chunks));
			writeInt(10, chunks);
			options[12].set(server == null ? 0 : PlanetUpkeep.status(server, storage.getItem(0)));
		}
		// This runs after the data slots are written so the fresh values go out in this same
		// broadcast.
		super.broadcastChanges();
	}

	@Override
	public boolean clickMenuButton(Player player, int button) {
		if (!(storage instanceof PlanetForgeBlockEntity forge) || !stillValid(player)) {
			return false;
		}
		// Button 8 forges and is only acted on for a server player; elsewhere it fails the range
		// check below.
		if (button == 8 && player instanceof ServerPlayer server) {
			return forge.forge(server);
		}
		if (button < 0 || button >= 8) {
			return false;
		}
		// Buttons 0 to 7 come in pairs per option: even raises, odd lowers. For example, button 5
		// lowers option 2.
		forge.option(button / 2, button % 2 == 0 ? 1 : -1);
		broadcastChanges();
		return true;
	}

	@Override
	public boolean stillValid(Player player) {
		return storage.stillValid(player);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		if (index < 0 || index >= slots.size()) {
			return ItemStack.EMPTY;
		}
		Slot slot = slots.get(index);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}
		ItemStack stack = slot.getItem();
		ItemStack copy = stack.copy();
		int last = 6;
		// A forge slot empties into the player inventory, filled from the end. The inventory moves
		// into slots 0 to 4 only, because the end index is exclusive, so shift-click never fills
		// slot 5.
		if (index < last ? !moveItemStackTo(stack, last, slots.size(), true)
				: !moveItemStackTo(stack, 0, last - 1, false)) {
			return ItemStack.EMPTY;
		}
		if (stack.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		slot.onTake(player, stack);
		return copy;
	}
}
