/*
 * Menu for an incinerator item held in the player's inventory, with one chamber slot whose content
 * the server mirrors into the item's container component. The anchor inventory index identifies
 * the incinerator; it is sent to the client as opening data and checked on every click through
 * stillValid. Clicks and quick moves into an occupied chamber overwrite whatever was inside rather
 * than merging or swapping. The incinerator's own slot is locked while the menu is open.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.ModItems;

import java.util.List;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class IncineratorMenu extends AbstractContainerMenu {
	/**
	 * Registered menu type; the client rebuilds the menu from the anchor index, which is sent as a
	 * variable-length int.
	 */
	public static final MenuType<IncineratorMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
		IxraVo.id("incinerator"),
		new ExtendedMenuType<>((id, inventory, anchor) ->
			new IncineratorMenu(id, inventory.player, anchor),
			ByteBufCodecs.VAR_INT));

	/**
	 * Inventory index of the incinerator: the selected hotbar slot or the offhand slot.
	 */
	private final int anchor;
	/**
	 * Stack captured when the menu opens. On the server, stillValid requires the anchor slot to
	 * still hold this exact object.
	 */
	private final ItemStack incinerator;
	private final SimpleContainer chamber;

	private IncineratorMenu(int id, Player player, int anchor) {
		super(TYPE, id);
		this.anchor = anchor;
		this.incinerator = player.getInventory().getItem(anchor);
		// Every change to the chamber is written back into the item on the server, so closing the
		// menu needs no extra save.
		this.chamber = new SimpleContainer(1) {
			@Override
			public void setChanged() {
				super.setChanged();
				if (player.level().isClientSide()) {
					return;
				}
				ItemStack contained = getItem(0);
				if (contained.isEmpty()) {
					// An empty chamber removes the component rather than storing an empty list.
					incinerator.remove(DataComponents.CONTAINER);
				} else {
					incinerator.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(contained)));
				}
				player.getInventory().setChanged();
			}
		};
		if (!player.level().isClientSide()) {
			// Only the server loads the stored item; the client's chamber is filled by the normal
			// menu sync.
			chamber.setItem(0, incinerator.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyOne());
		}
		// The chamber slot refuses empty stacks and other incinerators, so one incinerator can
		// never be put inside another.
		this.addSlot(new Slot(chamber, 0, 80, 26) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return IncineratorMenu.accepts(stack);
			}
		});
		// The player inventory slots follow the chamber, taking menu indices 1 and up.
		addStandardInventorySlots(player.getInventory(), 8, 65);
	}

	/**
	 * Empty by design; calling it forces the class to load, which registers TYPE.
	 */
	public static void initialize() {
	}

	public static void open(ServerPlayer player, InteractionHand hand) {
		int anchor = hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot()
			: Inventory.SLOT_OFFHAND;
		openSlot(player, anchor);
	}

	public static void openSlot(ServerPlayer player, int anchor) {
		player.openMenu(new ExtendedMenuProvider<Integer>() {
			@Override
			public Integer getScreenOpeningData(ServerPlayer viewer) {
				return anchor;
			}

			@Override
			public Component getDisplayName() {
				return player.getInventory().getItem(anchor).getHoverName();
			}

			@Override
			public AbstractContainerMenu createMenu(int id, Inventory inventory, Player viewer) {
				return new IncineratorMenu(id, viewer, anchor);
			}
		});
	}

	private static boolean accepts(ItemStack stack) {
		return !stack.isEmpty() && !stack.is(ModItems.INCINERATOR);
	}

	@Override
	public boolean stillValid(Player player) {
		ItemStack held = player.getInventory().getItem(anchor);
		// The client cannot compare identity with the server's stack, so it checks only the item
		// type.
		return held.is(ModItems.INCINERATOR) && (player.level().isClientSide() || held == incinerator);
	}

	@Override
	public void clicked(int index, int button, ContainerInput input, Player player) {
		if (!stillValid(player)) {
			return;
		}
		// The opened incinerator itself cannot be moved or swapped while its menu is open.
		if (index > 0 && index < slots.size() && isHeldSlot(slots.get(index), player)
			|| input == ContainerInput.SWAP && button == anchor) {
			return;
		}
		// Clicking an occupied chamber with an acceptable carried stack overwrites its content. A
		// right click puts in one item; a left click puts in as many as the slot allows, so
		// carrying 10 with a limit of 64 moves all 10.
		if (index == 0 && input == ContainerInput.PICKUP && (button == 0 || button == 1)
			&& accepts(getCarried()) && !chamber.isEmpty()) {
			int amount = button == 1 ? 1 : Math.min(getCarried().getCount(), slots.getFirst().getMaxStackSize(getCarried()));
			chamber.setItem(0, getCarried().split(amount));
			return;
		}
		// A number-key or offhand swap into an occupied chamber also overwrites it from that
		// inventory slot; buttons 0 to 8 are hotbar indices.
		if (index == 0 && input == ContainerInput.SWAP && !chamber.isEmpty()
			&& (button >= 0 && button < 9 || button == Inventory.SLOT_OFFHAND)) {
			ItemStack incoming = player.getInventory().getItem(button);
			if (accepts(incoming)) {
				chamber.setItem(0, incoming.split(slots.getFirst().getMaxStackSize(incoming)));
				player.getInventory().setChanged();
				return;
			}
		}
		// All other cases, including an empty chamber, fall through to the vanilla handling.
		super.clicked(index, button, input, player);
	}

	private boolean isHeldSlot(Slot slot, Player player) {
		return slot.container == player.getInventory() && slot.getContainerSlot() == anchor;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot source = slots.get(index);
		ItemStack stored = source.getItem();
		if (stored.isEmpty() || isHeldSlot(source, player)) {
			return ItemStack.EMPTY;
		}
		ItemStack original = stored.copy();
		// From the chamber into the inventory, filling from the last slot backwards.
		if (index == 0) {
			if (!moveItemStackTo(stored, 1, slots.size(), true)) {
				return ItemStack.EMPTY;
			}
		} else {
			if (!accepts(stored)) {
				return ItemStack.EMPTY;
			}
			// From the inventory into the chamber, overwriting whatever was there.
			chamber.setItem(0, stored.split(slots.getFirst().getMaxStackSize(stored)));
		}
		if (stored.isEmpty()) {
			source.setByPlayer(ItemStack.EMPTY);
		} else {
			source.setChanged();
		}
		return original;
	}
}
