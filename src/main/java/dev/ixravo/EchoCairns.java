/*
 * Saves a dying player's items and experience into a two-block echo cairn placed near where they
 * stand, unless the feature is off, keepInventory is on or the player is a spectator. capture
 * snapshots everything, places the cairn, empties the player and records the cairn's position per
 * player; finishDeath later takes that entry and sets it as the player's last death location, so
 * it only has an effect after a successful capture. Players cannot break cairn blocks by hand.
 */
package dev.ixravo;

import dev.ixravo.block.EchoCairnBlockEntity;
import dev.ixravo.item.PlayerExperience;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;

public final class EchoCairns {
	/**
	 * One cairn position per player UUID, held from capture until finishDeath; a second capture
	 * before then overwrites the first.
	 */
	private static final Map<UUID, GlobalPos> pending = new HashMap<>();

	private EchoCairns() {
	}

	public static void finishDeath(final ServerPlayer player) {
		final GlobalPos location = pending.remove(player.getUUID());
		if (location != null)
			player.setLastDeathLocation(Optional.of(location));
	}

	public static void register() {
		PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) ->
				!state.is(ModBlocks.ECHO_CAIRN));
	}

	public static boolean capture(final ServerPlayer player) {
		final ServerLevel world = player.level();
		if (!GameplayConfig.feature("echo_cairns") || world.getGameRules().get(
				GameRules.KEEP_INVENTORY) || player.isSpectator()) return false;
		final Inventory inventory = player.getInventory();
		// Copies are taken first and the originals are cleared only after placement succeeds, so a
		// failed placement leaves the player untouched. List order is inventory slots, then the
		// carried stack, then the crafting grid if one is open.
		final List<ItemStack> saved = new ArrayList<>();
		for (int i = 0; i < inventory.getContainerSize(); i++)
			saved.add(inventory.getItem(i).copy());
		final AbstractContainerMenu menu = player.containerMenu;
		final ItemStack cursor = menu.getCarried();
		saved.add(cursor.copy());
		if (menu instanceof final AbstractCraftingMenu crafting)
			for (final Slot slot : crafting.getInputGridSlots())
				saved.add(slot.getItem().copy());
		final long xp = PlayerExperience.points(player);
		// Nothing is placed when every saved stack is empty and there are zero experience points.
		if (saved.stream().allMatch(ItemStack::isEmpty) && xp == 0L) return false;

		// Clamping leaves room for the floor below and the upper half above; a player at y -70 in
		// a world whose minimum is -64 gets y -63.
		final int y = Math.clamp(player.blockPosition().getY(), world.getMinY() + 1,
				world.getMaxY() - 2);
		final BlockPos origin = new BlockPos(player.getBlockX(), y, player.getBlockZ());
		BlockPos found = null;
		// Checks square rings of radius 0 to 8, and within each ring vertical offsets 0 to 8,
		// trying up before down; the first spot with two free cells over a non-air, fluid-free
		// floor wins. Radius 1 covers the 8 cells around the column.
		search:
		for (int r = 0; r <= 8; r++)
			for (int dy = 0; dy <= 8; dy++)
				for (final int sign : new int[]{1, -1})
					for (int dx = -r; dx <= r; dx++)
						for (int dz = -r; dz <= r; dz++) {
							if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
							final BlockPos p = origin.offset(dx, dy * sign, dz);
							if (free(world, p) && free(world, p.above()) && !world
									.getBlockState(p.below()).isAir() && world.getFluidState(
									p.below()).isEmpty()) {
								found = p;
								break search;
							}
						}
		if (found == null)
			for (int dy = 0; dy <= 64; dy++) {
				final BlockPos p = origin.above(dy);
				if (free(world, p) && free(world, p.above())) {
					found = p;
					break;
				}
			}
		if (found == null) {
			// The last try is the surface height of the column, clamped like y above.
			final int top = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
					origin.getX(), origin.getZ());
			final BlockPos p = new BlockPos(origin.getX(), Math.clamp(top, world.getMinY() + 1,
					world.getMaxY() - 2), origin.getZ());
			if (free(world, p) && free(world, p.above())) found = p;
		}
		if (found == null) return false;
		final BlockState state = ModBlocks.ECHO_CAIRN.defaultBlockState();
		if (!world.setBlock(found, state, Block.UPDATE_ALL)) return false;
		// If the upper half cannot be set, the lower half is removed again; both halves are
		// removed when the expected block entity is missing.
		if (!world.setBlock(found.above(), state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF,
				DoubleBlockHalf.UPPER), Block.UPDATE_ALL)) {
			world.removeBlock(found, false);
			return false;
		}
		if (!(world.getBlockEntity(found) instanceof final EchoCairnBlockEntity cairn)) {
			world.removeBlock(found.above(), false);
			world.removeBlock(found, false);
			return false;
		}
		cairn.initialize(player, saved, xp);
		pending.put(player.getUUID(), GlobalPos.of(world.dimension(), found));
		for (int i = 0; i < inventory.getContainerSize(); i++)
			inventory.setItem(i, ItemStack.EMPTY);
		menu.setCarried(ItemStack.EMPTY);
		if (menu instanceof final AbstractCraftingMenu crafting)
			for (final Slot slot : crafting.getInputGridSlots())
				slot.set(ItemStack.EMPTY);
		player.totalExperience = 0;
		player.experienceLevel = 0;
		player.experienceProgress = 0.0F;
		player.sendSystemMessage(Component.literal("Echo Cairn: " + found.getX() + ", "
				+ found.getY() + ", " + found.getZ() + " (" + world.dimension().identifier()
				+ ")"));
		return true;
	}

	private static boolean free(final ServerLevel world, final BlockPos pos) {
		return world.isInWorldBounds(pos) && world.hasChunkAt(pos) && world.getWorldBorder()
				.isWithinBounds(pos) && world.getBlockEntity(pos) == null && world
				.getBlockState(pos).canBeReplaced();
	}
}
