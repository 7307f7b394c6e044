/*
 * A food bag that keeps its stacks in the container component, with capacity counted in items, not
 * stacks. Food enters through insert, leaves one item at a time through takeFood, and is eaten one
 * item at a time while the use button is held; click handling and the tooltip preview go to
 * BagControls. Every change reads a mutable list of copies through contents, edits it, and writes
 * it back through store.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.level.Level;

/** Multi-stack food carrier whose contents are stored in the container component. */
public final class LunchContainerItem extends Item {
	/**
	 * Maximum total item count across all stored stacks.
	 */
	private final int capacity;

	public LunchContainerItem(Properties properties, int capacity) {
		super(properties);
		this.capacity = capacity;
	}

	public int capacity() {
		return capacity;
	}

	public static List<ItemStack> contents(ItemStack container) {
		// Copies into a mutable list; edits reach the container only once passed to store.
		return new ArrayList<>(container.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItemCopyStream().toList());
	}

	public static int count(ItemStack container) {
		return contents(container).stream().mapToInt(ItemStack::getCount).sum();
	}

	private static boolean food(ItemStack stack) {
		// Accepts only edible consumables and rejects anything with its own container or another
		// lunch container, so bags cannot nest.
		return !stack.isEmpty() && stack.has(DataComponents.FOOD) && stack.has(DataComponents.CONSUMABLE) && !stack.has(DataComponents.CONTAINER) && !(stack.getItem() instanceof LunchContainerItem);
	}

	private static void store(ItemStack container, List<ItemStack> items) {
		container.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
	}

	/** Removes a single item from the given stored stack, or returns empty for an invalid index. */
	static ItemStack takeFood(ItemStack container, int slot) {
		List<ItemStack> items = contents(container);
		if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
		// Takes one item from the copied stack; a stack that drops to zero is removed before
		// storing, so no empty entries are saved.
		ItemStack selected = items.get(slot).split(1);
		items.removeIf(ItemStack::isEmpty);
		store(container, items);
		return selected;
	}

	/**
	 * Returns how many items were taken and shrinks incoming by that amount. With capacity 64
	 * holding 60 and 10 incoming, accepted is min(10, 4) = 4.
	 */
	public int insert(ItemStack container, ItemStack incoming) {
		if (!food(incoming)) return 0;
		List<ItemStack> items = contents(container);
		int accepted = Math.min(incoming.getCount(), Math.max(0, capacity - count(container)));
		int remaining = accepted;
		// First tops up matching stacks, then the loop below adds the rest as new stacks no larger
		// than the max stack size.
		for (ItemStack existing : items) {
			if (ItemStack.isSameItemSameComponents(existing, incoming)) {
				int move = Math.min(remaining, existing.getMaxStackSize() - existing.getCount());
				existing.grow(move);
				remaining -= move;
			}
		}
		while (remaining > 0) {
			int move = Math.min(remaining, incoming.getMaxStackSize());
			items.add(incoming.copyWithCount(move));
			remaining -= move;
		}
		// Nothing is stored or shrunk when the bag is full or the stack is empty.
		if (accepted > 0) { incoming.shrink(accepted); store(container, items); }
		return accepted;
	}

	/**
	 * Left-clicking food onto the bag and bag-on-slot clicks are both handled by BagControls.
	 */
	@Override public boolean overrideOtherStackedOnMe(ItemStack container, ItemStack carried, net.minecraft.world.inventory.Slot slot, ClickAction action, Player player, net.minecraft.world.entity.SlotAccess carriedAccess) {
		return BagControls.onBag(container, carried, slot, action, player, carriedAccess);
	}
	@Override public boolean overrideStackedOnOther(ItemStack container, net.minecraft.world.inventory.Slot slot, ClickAction action, Player player) {
		return BagControls.onSlot(container, slot, action, player);
	}
	@Override public java.util.Optional<TooltipComponent> getTooltipImage(ItemStack stack) { return BagControls.preview(stack); }

	@Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack container = player.getItemInHand(hand);
		// Passes when the content is disabled, the player cannot eat, or the bag is empty.
		if (!GameplayConfig.content(container) || !player.canEat(false) || contents(container).isEmpty()) return InteractionResult.PASS;
		player.startUsingItem(hand);
		// Eating happens in onUseTick, one stored item at a time.
		return InteractionResult.CONSUME;
	}
	/**
	 * Long enough that use lasts until released or until onUseTick stops it.
	 */
	@Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72_000; }
	@Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.EAT; }

	/**
	 * Eats the first stored item every consumeTicks of that food, counted from the start of use;
	 * with 32 ticks, items go at elapsed 32, 64 and so on. Only the server changes the contents.
	 */
	@Override public void onUseTick(Level level, LivingEntity entity, ItemStack container, int remaining) {
		if (!(entity instanceof Player player)) return;
		List<ItemStack> items = contents(container);
		if (items.isEmpty() || !player.canEat(false)) { player.stopUsingItem(); return; }
		ItemStack selected = items.getFirst();
		Consumable consumable = selected.get(DataComponents.CONSUMABLE);
		if (consumable == null) { player.stopUsingItem(); return; }
		int elapsed = getUseDuration(container, player) - remaining;
		if (elapsed <= 0 || elapsed % Math.max(1, consumable.consumeTicks()) != 0 || level.isClientSide()) return;
		// The item is removed from storage before being eaten, so the bag is already updated when
		// its effects run.
		ItemStack eaten = selected.split(1);
		if (selected.isEmpty()) items.removeFirst();
		store(container, items);
		// Read from the single item before it is eaten, with an untouched copy kept to spot an
		// unchanged result.
		UseRemainder remainder = eaten.get(DataComponents.USE_REMAINDER);
		ItemStack before = eaten.copy();
		ItemStack result = eaten.finishUsingItem(level, player);
		// When eating leaves the result the same as the input, as in creative play, it is shrunk
		// so the food is not handed back as a duplicate.
		if (player.isCreative() && ItemStack.isSameItemSameComponents(before, result)) result.shrink(1);
		// Extra remainder items go straight to the player.
		if (remainder != null) result = remainder.convertIntoRemainder(result, 1, false, extra -> give(player, extra));
		if (!result.isEmpty()) give(player, result);
		player.getInventory().setChanged();
		// Stops once the bag is empty or the player is full.
		if (items.isEmpty() || !player.canEat(false)) player.stopUsingItem();
	}

	private static void give(Player player, ItemStack stack) {
		// Falls back to dropping the stack when the inventory cannot take all of it.
		if (!player.getInventory().add(stack)) player.drop(stack, false, Prediction.SERVER_ONLY);
	}

	@Override public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> out, TooltipFlag flag) {
		out.accept(Component.literal(count(stack) + " / " + capacity + " food items"));
		out.accept(Component.literal("Left-click food into the bag. Scroll to select; right-click to remove. Hold use to eat."));
	}
}
