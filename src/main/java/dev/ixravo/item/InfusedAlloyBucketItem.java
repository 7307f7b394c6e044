/*
 * Bucket that never empties. The filled kind places water or lava again and again for experience
 * points, and the empty kind picks up a water or lava source and becomes the matching bottomless
 * bucket. Both paths run the same ray trace and permission checks first, and experience is only
 * charged on the server after the fluid has been placed.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;

import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class InfusedAlloyBucketItem extends BucketItem {
	/**
	 * Experience per water placement; lava uses LAVA_XP, and any other fluid falls back to this
	 * cost.
	 */
	private static final int WATER_XP = GameplayConfig.integer("bottomless_buckets.water_xp_cost", 1, 0, 1_000);
	private static final int LAVA_XP = GameplayConfig.integer("bottomless_buckets.lava_xp_cost", 8, 0, 1_000);

	public InfusedAlloyBucketItem(Fluid content, Item.Properties properties) {
		super(content, properties);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack held = player.getItemInHand(hand);
		BlockHitResult hit = getPlayerPOVHitResult(level, player, getFluidContext());
		if (hit.getType() != HitResult.Type.BLOCK) {
			return InteractionResult.PASS;
		}
		BlockPos clicked = hit.getBlockPos();
		BlockPos placed = clicked.relative(hit.getDirection());
		// Permission is needed both for the clicked block and for the neighbouring spot where the
		// fluid may go.
		if (!level.mayInteract(player, clicked) || !player.mayUseItemAt(placed, hit.getDirection(), held)) {
			return InteractionResult.FAIL;
		}

		BlockState state = level.getBlockState(clicked);
		if (content != Fluids.EMPTY) {
			int cost = content == Fluids.LAVA ? LAVA_XP : WATER_XP;
			// The cost is checked before placing, so a player who is short places nothing.
			if (PlayerExperience.points(player) < cost) {
				return InteractionResult.FAIL;
			}
			// Water goes into the clicked block when it can hold liquid (waterlogging);
			// otherwise it is placed next to the clicked face.
			BlockPos target = content == Fluids.WATER && state.getBlock() instanceof LiquidBlockContainer
				? clicked : placed;
			// The held bucket is never swapped for an empty one on success, which is what keeps it
			// bottomless.
			if (!emptyContents(player, level, target, hit)) {
				return InteractionResult.FAIL;
			}
			player.awardStat(Stats.ITEM_USED.get(this));
			if (player instanceof ServerPlayer serverPlayer) {
				serverPlayer.giveExperiencePoints(-cost);
				CriteriaTriggers.PLACED_BLOCK.trigger(serverPlayer, target, held);
			}
			return InteractionResult.SUCCESS;
		}

		Fluid source = state.getFluidState().getType();
		// Only water or lava source blocks that can be picked up are taken; flowing fluid and
		// other fluids fail.
		if (!state.getFluidState().isSource() || (source != Fluids.WATER && source != Fluids.LAVA)
			|| !(state.getBlock() instanceof BucketPickup pickup)) {
			return InteractionResult.FAIL;
		}
		// Removes the source from the world; the returned bucket stack is used only for the
		// advancement trigger.
		ItemStack removed = pickup.pickupBlock(player, level, clicked, state);
		if (removed.isEmpty()) {
			return InteractionResult.FAIL;
		}
		player.awardStat(Stats.ITEM_USED.get(this));
		pickup.getPickupSound().ifPresent(sound -> player.playSound(sound, 1.0F, 1.0F));
		level.gameEvent(player, GameEvent.FLUID_PICKUP, clicked);
		if (player instanceof ServerPlayer serverPlayer) {
			CriteriaTriggers.FILLED_BUCKET.trigger(serverPlayer, removed);
		}
		// The empty bucket turns into the bottomless bucket for the fluid it took; picking up
		// charges no experience.
		ItemStack filled = new ItemStack(source == Fluids.WATER ? ModItems.BOTTOMLESS_WATER_BUCKET
			: ModItems.BOTTOMLESS_LAVA_BUCKET);
		return InteractionResult.SUCCESS.heldItemTransformedTo(filled);
	}
}
