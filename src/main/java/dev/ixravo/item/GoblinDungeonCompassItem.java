/*
 * Points a compass needle at the nearest goblin dungeon in the Nether by writing a lodestone
 * tracker onto the stack. A passive tick while the compass is held and a manual use both go
 * through refresh. Refresh takes the nearest recorded dungeon location and, when the
 * ashen_crucible feature is on, compares it with a cached structure search for that player,
 * keeping whichever is horizontally closer. The use path then reports the outcome to the player as
 * an overlay message.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;
import dev.ixravo.crucible.AshenCrucibleStructure;
import dev.ixravo.crucible.GoblinDungeonLocations;

import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;

public final class GoblinDungeonCompassItem extends Item {
	/**
	 * Refresh period in ticks for a held compass; it must be at least 1 for the floorMod in
	 * inventoryTick.
	 */
	private static final int REFRESH_TICKS = GameplayConfig.integer("goblin_dungeon_compass.refresh_ticks", 20, 1, 1200);
	/**
	 * Last structure search per player, with weak keys so an entry can go once its player object
	 * is no longer referenced elsewhere. It is shared by every stack of this item, since one Item
	 * instance serves them all.
	 */
	private final WeakHashMap<ServerPlayer, Search> searches = new WeakHashMap<>();
	private static final String TEXT = "item.experience_works.goblin_dungeon_compass.";

	/**
	 * One cached search: where the player stood, the game tick it ran at, and the entrance found,
	 * or null when none was found.
	 */
	private record Search(BlockPos origin, long tick, BlockPos target) {
	}

	public GoblinDungeonCompassItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, EquipmentSlot slot) {
		if (!GameplayConfig.content(stack) || !(owner instanceof ServerPlayer player)) {
			return;
		}
		// Identity checks, so only this very stack counts as held, not an equal copy elsewhere in
		// the inventory.
		boolean held = player.getMainHandItem() == stack || player.getOffhandItem() == stack;
		// Adding the player id staggers refreshes across players. With a period of 20, a player
		// with id 7 refreshes at game times 13, 33, 53 and so on, and floorMod keeps the remainder
		// non-negative.
		if (held && Math.floorMod(level.getGameTime() + player.getId(), REFRESH_TICKS) == 0) {
			refresh(level, player, stack, false);
		}
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (!GameplayConfig.content(stack)) {
			return InteractionResult.FAIL;
		}
		if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
			// Refreshing before reporting keeps the message and the needle in agreement and lets a
			// manual use take the shorter search cooldown.
			Optional<GlobalPos> target = refresh(serverLevel, serverPlayer, stack, true);
			if (!serverLevel.dimension().equals(Level.NETHER)) {
				serverPlayer.sendOverlayMessage(Component.translatable("item.experience_works.goblin_dungeon_compass.nether"));
			} else if (target.isEmpty()) {
				serverPlayer.sendOverlayMessage(Component.translatable("item.experience_works.goblin_dungeon_compass.missing"));
			} else {
				BlockPos pos = target.get().pos();
				// Rounded horizontal distance only; the dungeon's height is reported separately as
				// its Y.
				long distance = Math.round(Math.sqrt(GoblinDungeonLocations.horizontalDistanceSquared(player.blockPosition(), pos)));
				serverPlayer.sendOverlayMessage(Component.translatable("item.experience_works.goblin_dungeon_compass.located", distance, pos.getY()));
			}
		}
		return InteractionResult.SUCCESS;
	}

	private Optional<GlobalPos> refresh(ServerLevel level, ServerPlayer player, ItemStack stack, boolean manual) {
		// Recorded dungeons are only looked up in the Nether; elsewhere the needle has no target.
		Optional<GlobalPos> target = level.dimension().equals(Level.NETHER)
			? GoblinDungeonLocations.get(level.getServer()).nearest(Level.NETHER, player.blockPosition())
			: Optional.empty();
		if (level.dimension().equals(Level.NETHER) && GameplayConfig.feature("ashen_crucible")) {
			// Structure searches are cached per player. A manual use may search again
			// after 200 ticks; the passive refresh only after 1200 ticks and once the
			// player has moved at least 128 blocks from the last search origin.
			Search search = searches.get(player);
			long now = level.getGameTime();
			// 16,384 is 128 squared, because the distance helper returns squared horizontal
			// distance.
			if (search == null || (manual && now - search.tick() >= 200L)
				|| (now - search.tick() >= 1200L && GoblinDungeonLocations.horizontalDistanceSquared(
					search.origin(), player.blockPosition()) >= 16_384.0)) {
				// The radius argument is in chunks, read from config with a default of 4. Passing
				// false means structures that were already located are not skipped.
				BlockPos natural = level.findNearestMapStructure(AshenCrucibleStructure.LOCATABLE,
					player.blockPosition(), GameplayConfig.integer("goblin_dungeon_compass.search_radius", 4, 1, 8),
					false);
				if (natural != null) {
					// A hit is moved to the structure's entrance position, so the needle points at
					// the way in.
					natural = AshenCrucibleStructure.entrance(level, natural);
				}
				// A failed search is cached too, with a null target, so it is not retried until
				// one of the cooldowns allows it.
				search = new Search(player.blockPosition(), now, natural);
				searches.put(player, search);
			}
			// The structure entrance wins only when there is no recorded dungeon or it is strictly
			// closer horizontally; on a tie the recorded dungeon is kept.
			if (search.target() != null && (target.isEmpty() || GoblinDungeonLocations.horizontalDistanceSquared(
				player.blockPosition(), search.target()) < GoblinDungeonLocations.horizontalDistanceSquared(
					player.blockPosition(), target.get().pos()))) {
				target = Optional.of(GlobalPos.of(Level.NETHER, search.target()));
			}
		}
		// An empty target gives a tracker with no position. Passing false means the game does not
		// check for a real lodestone block at the target.
		LodestoneTracker tracker = new LodestoneTracker(target, false);
		// Writes only when the value changed, so an unchanged refresh causes no component update.
		if (!tracker.equals(stack.get(DataComponents.LODESTONE_TRACKER))) {
			stack.set(DataComponents.LODESTONE_TRACKER, tracker);
		}
		return target;
	}
}
