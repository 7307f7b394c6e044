/*
 * Teleports a player between a saved home and a return point, both kept in the item's custom data.
 * Sneaking saves the home. A normal use goes to the return point if one is stored, or else to the
 * home, after checking the destination and, for the two-way kind, the experience cost. The one-way
 * kind ignores return points and charges no experience, losing durability instead.
 */
package dev.ixravo.item;

import dev.ixravo.GameplayConfig;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HomeTeleporterItem extends Item {
	/**
	 * Experience points charged per two-way jump; players with infinite materials skip the charge.
	 */
	private static final int COST = GameplayConfig.integer("home_teleporter.xp_cost", 8, 0, 1_000);

	/**
	 * True for the variant that ignores return points and wears out instead of costing experience.
	 */
	private final boolean oneWay;

	public HomeTeleporterItem(Item.Properties properties) {
		this(properties, false);
	}

	public HomeTeleporterItem(Item.Properties properties, boolean oneWay) {
		super(properties);
		this.oneWay = oneWay;
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		if (!(player instanceof ServerPlayer serverPlayer)) {
			// The client reports success without acting; the server decides what actually happens.
			return InteractionResult.SUCCESS;
		}
		ItemStack stack = player.getItemInHand(hand);
		// Works on a copy of the tag, which is written back with CustomData.set only when
		// something changes.
		CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

		// Sneaking sets the home here and clears any pending return point.
		GlobalPos current = GlobalPos.of(level.dimension(), player.blockPosition());
		if (player.isShiftKeyDown()) {
			data.store("Home", GlobalPos.CODEC, current);
			data.remove("Return");
			CustomData.set(DataComponents.CUSTOM_DATA, stack, data);
			player.sendOverlayMessage(Component.translatable("item.experience_works.home_teleporter.home"));
			return InteractionResult.SUCCESS;
		}
		// A stored return point takes priority over home, so uses alternate: home, then back to
		// where the player left from, then home again.
		Optional<GlobalPos> stored = oneWay ? Optional.empty() : data.read("Return", GlobalPos.CODEC);
		GlobalPos target = stored.or(() -> data.read("Home", GlobalPos.CODEC)).orElse(null);
		// Fails when there is no target, or when a two-way user lacks the cost. The cost is
		// checked here but only charged after a successful teleport.
		if (target == null || !oneWay && !player.hasInfiniteMaterials() && PlayerExperience.points(player) < COST) {
			return InteractionResult.FAIL;
		}
		ServerLevel targetLevel = serverPlayer.level().getServer().getLevel(target.dimension());
		Vec3 destination = Vec3.atBottomCenterOf(target.pos());
		// An unknown dimension, or a target outside the world border, refuses the jump.
		if (targetLevel == null || !targetLevel.getWorldBorder().isWithinBounds(target.pos())) {
			return InteractionResult.FAIL;
		}
		// Loads the target chunk so the collision and block checks below see real blocks.
		targetLevel.getChunk(target.pos());
		// The player's box shifted to the destination, used for the collision and liquid checks.
		AABB moved = player.getBoundingBox().move(destination.subtract(player.position()));
		if (!targetLevel.isInsideBuildHeight(target.pos()) || !targetLevel.noCollision(player, moved)
			|| targetLevel.containsAnyLiquid(moved)
			// The destination must be free, dry and above a sturdy floor.
			|| !targetLevel.getBlockState(target.pos().below())
				.isFaceSturdy(targetLevel, target.pos().below(), Direction.UP)
			|| !serverPlayer.teleportTo(targetLevel, destination.x, destination.y, destination.z, Set.of(),
				player.getYRot(), player.getXRot(), true)) {
			return InteractionResult.FAIL;
		}

		if (oneWay) {
			// One-way teleporters cost no experience but lose durability.
			stack.hurtAndBreak(1, serverPlayer, hand);
			return InteractionResult.SUCCESS;
		}
		// Going home records a return point; travelling back to it clears it again.
		if (stored.isPresent()) {
			data.remove("Return");
		} else {
			data.store("Return", GlobalPos.CODEC, current);
		}
		CustomData.set(DataComponents.CUSTOM_DATA, stack, data);
		if (!player.hasInfiniteMaterials()) {
			player.giveExperiencePoints(-COST);
		}
		return InteractionResult.SUCCESS;
	}
}
