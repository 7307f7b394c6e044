/*
 * Keeps a sun's charge in the stack's custom data under SolarPower and mirrors whether it is
 * nonzero into custom model data so the model can change. Using the item on a placed sun goes
 * through capture, which swaps the sun block for the item built by its SolarBlockEntity. Any other
 * use falls through to normal block placement, where getPlacementState picks a bare sun when a
 * charged shield is shift-placed. The tooltip reads the same custom data, plus SunDormant and
 * SolarDamage entries.
 */
package dev.ixravo.solar;

import dev.ixravo.GameplayConfig;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Block item that stores a sun's power and can capture a placed sun. */
public final class SolarShieldItem extends BlockItem {
	public SolarShieldItem(Block block, Properties properties) { super(block, properties); }

	/**
	 * Reads SolarPower with 0 when absent and clamps it into 0 up to the configured max_power, so
	 * a stack holding a larger value still reports the cap.
	 */
	public static int power(ItemStack stack) {
		var data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		return Math.clamp(data.getIntOr("SolarPower", 0), 0, SolarContent.setting("max_power", 4096, 1, 100_000));
	}

	/**
	 * Writes both the model flag and the clamped value; with a max of 4096, power(stack, 5000)
	 * stores 4096, and power(stack, -3) stores 0 with the flag off.
	 */
	public static void power(ItemStack stack, int power) {
		// The model variant is chosen by whether the shield holds any power.
		stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(List.of(), List.of(power > 0), List.of(), List.of()));
		CustomData.update(DataComponents.CUSTOM_DATA, stack,
			tag -> tag.putInt("SolarPower", Math.clamp(power, 0, SolarContent.setting("max_power", 4096, 1, 100_000))));
	}

	/**
	 * Returns PASS for anything other than a permitted click on a sun, letting useOn place the
	 * item normally; FAIL stops a charged shield unless the player has infinite materials, as in
	 * creative mode.
	 */
	public static InteractionResult capture(UseOnContext context) {
		var player = context.getPlayer();
		var level = context.getLevel();
		var pos = context.getClickedPos();
		if (player == null || !GameplayConfig.content(context.getItemInHand()) || !level.mayInteract(player, pos) || !level.getBlockState(pos).is(SolarContent.SUN))
			return InteractionResult.PASS;
		// Replacing a charged shield would destroy stored magic, unlike replacing an empty one.
		if (power(context.getItemInHand()) > 0 && !player.hasInfiniteMaterials()) {
			if (!level.isClientSide()) player.sendOverlayMessage(Component.literal("Use an empty Solar Shield to capture this sun."));
			return InteractionResult.FAIL;
		}
		// Only the server removes the block and hands over the item, while the client still
		// returns SUCCESS so the hand swings. The item is built before removeBlock because
		// removing the block discards its block entity.
		if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof SolarBlockEntity sun) {
			var shield = sun.asItem();
			level.removeBlock(pos, false);
			player.setItemInHand(context.getHand(), shield);
		}
		return InteractionResult.SUCCESS;
	}

	@Override public InteractionResult useOn(UseOnContext context) {
		var captured = capture(context);
		return captured != InteractionResult.PASS ? captured : super.useOn(context);
	}

	/**
	 * With no player, no sneaking or zero power, the item's own block is placed.
	 */
	@Override protected BlockState getPlacementState(BlockPlaceContext context) {
		// Shift-placing a charged shield releases an unshielded sun.
		if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown() && power(context.getItemInHand()) > 0) return SolarContent.SUN.defaultBlockState();
		return super.getPlacementState(context);
	}

	@Override public void appendHoverText(ItemStack stack, TooltipContext tooltipContext, TooltipDisplay tooltipDisplay,
			Consumer<Component> tooltip, TooltipFlag type) {
		tooltip.accept(Component.literal("Miniature sun power: " + power(stack)));
		if (stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBooleanOr("SunDormant", false))
			tooltip.accept(Component.literal("Dormant fusion: feed Atomic Soup through a farm controller."));
		int damage = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr("SolarDamage", 0);
		// Integrity is 100 minus damage, floored at 0: damage 30 shows 70%, damage 130 shows 0%.
		if (damage > 0) tooltip.accept(Component.literal("Shield integrity: " + Math.max(0, 100 - damage) + "%"));
		tooltip.accept(Component.literal("Place: shielded sun. Shift-place: release an unshielded sun."));
	}
}
