/*
 * An item that, while carried and switched on, makes each level's end-of-tick handler pull nearby
 * dropped items toward the player and periodically take experience. The on/off state is a boolean
 * in the stack's custom data, flipped by using the item and shown by the glint and tooltip. Each
 * scan first collects, for every powered player, the reachable items in range, settles items near
 * several players on the nearest one, and only then moves them.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Pulls nearby dropped items toward players carrying an active magnet, draining experience over time. */
public final class ItemMagnet extends Item {
	/**
	 * Ticks between experience charges (1 to 12000, default 100) and points taken per charge (0 to
	 * 1000, default 1).
	 */
	private static final int DRAIN_INTERVAL = GameplayConfig.integer("magnet.drain_interval_ticks", 100, 1, 12_000);
	private static final int XP_COST = GameplayConfig.integer("magnet.xp_per_drain", 1, 0, 1_000);
	/**
	 * Custom-data key; a missing key means the magnet is on.
	 */
	private static final String DISABLED = "magnet_disabled";
	private static final double RANGE = GameplayConfig.decimal("magnet.item_radius", 8.0, 1.0, 32.0);

	public ItemMagnet(Properties properties) { super(properties); }

	public static void register() {
		net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_LEVEL_TICK.register(level -> {
			// Scan only every third tick, plus on drain ticks.
			if (level.getGameTime() % 3L != 0L && level.getGameTime() % DRAIN_INTERVAL != 0L) return;
			// One player per item, so an item within range of two players gets a single pull.
			Map<ItemEntity, ServerPlayer> claims = new HashMap<>();
			for (ServerPlayer player : level.players()) {
				if (player.isSpectator() || !player.isAlive() || !isPowered(player)) continue;
				// Charged before pulling; players with infinite materials are never charged.
				if (level.getGameTime() % DRAIN_INTERVAL == 0L && !player.hasInfiniteMaterials()) player.giveExperiencePoints(-XP_COST);
				// The box is inflated by RANGE, then filtered by squared distance so the area is a
				// sphere; items still under pickup delay are skipped.
				for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(RANGE),
						it -> !it.hasPickUpDelay() && it.distanceToSqr(player) <= RANGE * RANGE)) {
					// Only attract items with an unobstructed line to the player; the nearest player wins.
					if (level.clip(new ClipContext(item.position().add(0, .1, 0), player.position().add(0, .45, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, item)).getType() == HitResult.Type.MISS)
						claims.merge(item, player, (old, next) -> item.distanceToSqr(old) <= item.distanceToSqr(next) ? old : next);
				}
			}
			// Applied only after every player is checked, so each item moves toward its final
			// nearest claimant.
			claims.forEach(ItemMagnet::pull);
		});
	}

	static boolean isPowered(Player player) {
		// A player must hold at least XP_COST points; with a cost of 0 any player with an active
		// magnet is powered.
		return (player.hasInfiniteMaterials() || PlayerExperience.points(player) >= XP_COST) && hasActiveMagnet(player);
	}

	private static boolean hasActiveMagnet(Player player) {
		// Checks the offhand and the non-equipment inventory slots; armor slots are not searched.
		return isActiveMagnet(player.getOffhandItem()) || player.getInventory().getNonEquipmentItems().stream().anyMatch(ItemMagnet::isActiveMagnet);
	}

	private static boolean isActiveMagnet(ItemStack stack) { return stack.is(ModItems.XP_AND_ITEM_MAGNET) && GameplayConfig.content(stack) && !disabled(stack); }
	private static void pull(ItemEntity item, ServerPlayer player) {
		Vec3 straight = player.position().add(0, .45, 0).subtract(item.position());
		// The target is 0.45 above the player's feet. Scale is min(0.45, 0.65 / distance), so from
		// about 1.44 blocks out the speed is 0.65 per tick, and closer it is 0.45 times the
		// distance, e.g. 0.45 at 1 block; the 0.01 floor avoids dividing by zero.
		item.setDeltaMovement(straight.scale(Math.min(.45, .65 / Math.max(.01, straight.length()))));
	}
	/**
	 * Reads a copy of the custom data; no data or no key reads as enabled.
	 */
	private static boolean disabled(ItemStack stack) { return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBooleanOr(DISABLED, false); }

	@Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
		if (player instanceof ServerPlayer serverPlayer) {
			ItemStack stack = player.getItemInHand(hand);
			// Toggles on the server only, and the message names the new state.
			boolean disable = !disabled(stack);
			CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(DISABLED, disable));
			serverPlayer.sendOverlayMessage(Component.translatable(disable ? "tooltip.experience_works.xp_and_item_magnet.off" : "tooltip.experience_works.xp_and_item_magnet.on"));
		}
		return InteractionResult.SUCCESS;
	}
	/**
	 * Active magnets always glint.
	 */
	@Override public boolean isFoil(ItemStack stack) { return !disabled(stack) || super.isFoil(stack); }
	@Override public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> out, TooltipFlag flag) {
		out.accept(Component.translatable(disabled(stack) ? "tooltip.experience_works.xp_and_item_magnet.off" : "tooltip.experience_works.xp_and_item_magnet.on"));
		out.accept(Component.translatable("tooltip.experience_works.xp_and_item_magnet.controls"));
		out.accept(Component.translatable("tooltip.experience_works.xp_and_item_magnet.drain"));
	}
}
