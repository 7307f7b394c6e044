/*
 * Rewrites blocks in a box around the origin in one scan: gold blocks become cut copper, exposed
 * polished blackstone bricks are weathered in 3x2x3 patches, and, when loot is requested,
 * containers are refilled through CrucibleVaultLoot by height tier. It then rebuilds the north
 * wall face at z -18 and -19 across four tiers. Last, it recomputes the shapes of bars, stairs and
 * walls in that strip so their connections match what was just placed. Counts from each stage go
 * into a Result, and wall edits build up in the details field shared by northWall and replaceWall.
 */
package dev.ixravo.crucible;

import dev.ixravo.block.StorageChestBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/** Retouches the crucible's stonework and north wall, and optionally refills its containers. */
public final class CrucibleDecoration {
	private final ServerLevel world;
	private final BlockPos origin;
	/**
	 * Incremented by replaceWall and by the alcove loop in northWall, then read once when retouch
	 * builds its Result.
	 */
	private int details;

	private CrucibleDecoration(ServerLevel world, BlockPos origin) {
		this.world = world;
		this.origin = origin;
	}

	/**
	 * A fresh instance per call, so details starts at zero for each run.
	 */
	public static Result apply(ServerLevel world, BlockPos origin, boolean loot) {
		return new CrucibleDecoration(world, origin).retouch(loot);
	}

	private Result retouch(boolean loot) {
		int copper = 0, stone = 0, chests = 0;
		// The box spans x -27..27, y 0..32 and z -28..28 relative to the origin; x, y and z below
		// are those relative offsets.
		for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-27, 0, -28), origin.offset(27, 32, 28))) {
			BlockState state = world.getBlockState(pos);
			int x = pos.getX() - origin.getX();
			int y = pos.getY() - origin.getY();
			int z = pos.getZ() - origin.getZ();
			// Gold stays only at y 0, z 23 with x in -1..1, a row of three blocks; every other
			// gold block in the box becomes cut copper.
			if (state.is(Blocks.GOLD_BLOCK) && (y != 0 || z != 23 || Math.abs(x) > 1)) {
				world.setBlock(pos, Blocks.CUT_COPPER.waxed().unaffected().defaultBlockState(), Block.UPDATE_CLIENTS);
				copper++;
			} else if (state.is(Blocks.POLISHED_BLACKSTONE_BRICKS) && exposed(pos)) {
				// The patch value picks one of four outcomes: 0..13 gives cracked bricks, 14..23
				// polished blackstone, 24..29 blackstone, and 30..99 keeps the brick as it is.
				int patch = patch(x, y, z);
				Block replacement = patch < 14 ? Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS
						: patch < 24 ? Blocks.POLISHED_BLACKSTONE
						: patch < 30 ? Blocks.BLACKSTONE : null;
				if (replacement != null) {
					world.setBlock(pos, replacement.defaultBlockState(), Block.UPDATE_CLIENTS);
					stone++;
				}
			}
			// The block must also carry a Container block entity; a matching block without one is
			// skipped and not counted in chests.
			if (loot && (state.getBlock() instanceof ChestBlock || state.getBlock() instanceof BarrelBlock
					|| state.getBlock() instanceof StorageChestBlock || state.is(CrucibleContent.TREASURY))
					&& world.getBlockEntity(pos) instanceof Container container) {
				// Tier is y / 7 clamped to 0..3: y 0..6 gives 0, y 7..13 gives 1, and y 28..32
				// would give 4 and is clamped to 3.
				CrucibleVaultLoot.fill(world, pos, container, Math.clamp(y / 7, 0, 3), container instanceof CrucibleTreasury);
				chests++;
			}
		}

		// Runs after the scan, so bricks already weathered there still count as wall material and
		// can be overwritten.
		northWall();
		// Without this pass the bars and stairs placed by northWall keep their default shapes; the
		// strip x -18..18, y 1..30, z -20..-17 covers every tier and both wall layers.
		for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-18, 1, -20), origin.offset(18, 30, -17))) {
			BlockState state = world.getBlockState(pos);
			if (!(state.getBlock() instanceof IronBarsBlock)
					&& !(state.getBlock() instanceof StairBlock) && !(state.getBlock() instanceof WallBlock)) continue;
			world.setBlock(pos, Block.updateFromNeighbourShapes(state, world, pos), Block.UPDATE_CLIENTS);
		}
		return new Result(copper, stone, details, chests);
	}

	private void northWall() {
		// Floors sit at 0, 7, 14 and 21, and each tier uses y floor+1 to floor+6.
		for (int tier = 0; tier < 4; tier++) {
			int floor = tier * 7;
			for (int x : new int[] { -16, -8, 0, 8, 16 }) {
				// Pillars stand 8 apart; the middle block at floor+3 is chiseled and the rest
				// basalt, then the top block is replaced with copper, which replaceWall accepts
				// because basalt is wall material.
				for (int y = 1; y <= 5; y++) replaceWall(x, floor + y, -18,
						y == 3 ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState()
								: Blocks.POLISHED_BASALT.defaultBlockState());
				replaceWall(x, floor + 5, -18, Blocks.COPPER_BLOCK.waxed().unaffected().defaultBlockState());
			}
			// Alcove centres sit midway between the pillars, and each alcove is three blocks wide.
			for (int cx : new int[] { -12, -4, 4, 12 }) {
				// An alcove is built only if all twelve blocks of its 3x4 face, y
				// floor+2..floor+5, are wall material; otherwise the whole alcove is skipped.
				boolean clear = true;
				for (int x = cx - 1; x <= cx + 1; x++)
					for (int y = floor + 2; y <= floor + 5; y++)
						if (!wallMaterial(world.getBlockState(origin.offset(x, y, -18)))) clear = false;
				if (!clear) continue;
				for (int x = cx - 1; x <= cx + 1; x++) {
					replaceWall(x, floor + 2, -18, Blocks.CUT_COPPER.waxed().unaffected().defaultBlockState());
					for (int y = floor + 3; y <= floor + 4; y++) {
						// These writes bypass replaceWall: the back layer at z -19 gets chiseled
						// blackstone with the ember panel at the lower centre, and the front layer
						// at z -18 is opened to air; details rises once per opened position.
						world.setBlock(origin.offset(x, y, -19), (x == cx && y == floor + 3
								? CrucibleContent.EMBER_PANEL : Blocks.CHISELED_POLISHED_BLACKSTONE).defaultBlockState(), Block.UPDATE_CLIENTS);
						world.setBlock(origin.offset(x, y, -18), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
						details++;
					}
				}
				// Java division gives cx / 4 values of -3, -1, 1 and 3, all odd, so the parity
				// depends on tier alone: tiers 1 and 3 get lamps in all four alcoves, and tiers 0
				// and 2 get none.
				boolean lamp = Math.floorMod(cx / 4 + tier, 2) == 0;
				if (lamp) {
					// The shroomlight replaces the ember panel and bars close the opening; neither
					// write changes details.
					world.setBlock(origin.offset(cx, floor + 3, -19), Blocks.SHROOMLIGHT.defaultBlockState(), Block.UPDATE_CLIENTS);
					for (int x = cx - 1; x <= cx + 1; x++)
						for (int y = floor + 3; y <= floor + 4; y++)
							world.setBlock(origin.offset(x, y, -18), Blocks.IRON_BARS.defaultBlockState(), Block.UPDATE_CLIENTS);
				}
				// Top row of the alcove: upside-down stairs on each side facing inward, around a
				// chiseled centre, all placed through replaceWall so only blocks that are still
				// wall material change.
				replaceWall(cx - 1, floor + 5, -18, Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS.defaultBlockState()
						.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST).setValue(BlockStateProperties.HALF, Half.TOP));
				replaceWall(cx + 1, floor + 5, -18, Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS.defaultBlockState()
						.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST).setValue(BlockStateProperties.HALF, Half.TOP));
				replaceWall(cx, floor + 5, -18, Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState());
			}
			// Cap row of top slabs one block above the pillar tops, across the full width.
			for (int x = -18; x <= 18; x++) replaceWall(x, floor + 6, -18,
					Blocks.POLISHED_BLACKSTONE_BRICK_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.TOP));
		}
	}

	private void replaceWall(int x, int y, int z, BlockState replacement) {
		BlockPos pos = origin.offset(x, y, z);
		// Blocks with a block entity are left alone even if their block matches, and details
		// counts only real writes.
		if (!wallMaterial(world.getBlockState(pos)) || world.getBlockEntity(pos) != null) return;
		world.setBlock(pos, replacement, Block.UPDATE_CLIENTS);
		details++;
	}

	/**
	 * Covers the weathered variants that retouch produces and the pillar materials that northWall
	 * places, so a repeated run can rewrite its own earlier work.
	 */
	private static boolean wallMaterial(BlockState state) {
		return state.is(Blocks.POLISHED_BLACKSTONE_BRICKS) || state.is(Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS)
				|| state.is(Blocks.POLISHED_BLACKSTONE) || state.is(Blocks.BLACKSTONE)
				|| state.is(Blocks.CHISELED_POLISHED_BLACKSTONE) || state.is(Blocks.POLISHED_BASALT);
	}

	/**
	 * A brick counts as exposed if any of its six neighbours cannot occlude, so fully buried
	 * bricks are never weathered.
	 */
	private boolean exposed(BlockPos pos) {
		for (Direction side : Direction.values()) {
			if (!world.getBlockState(pos.relative(side)).canOcclude()) return true;
		}
		return false;
	}

	// Deterministic value in [0, 100), shared by all blocks of the same 3x2x3 cell.
	private static int patch(int x, int y, int z) {
		// floorDiv groups coordinates into cells even for negatives: x 3..5, y 0..1 and z -3..-1
		// all map to cell (1, 0, -1) and so share one value.
		long v = Math.floorDiv(x, 3) * 73428767L ^ Math.floorDiv(y, 2) * 912931L ^ Math.floorDiv(z, 3) * 438289L;
		v ^= v >>> 17;
		v *= 73244475L;
		// floorMod keeps the result in 0..99 even when the overflowing multiply leaves v negative.
		return Math.floorMod(v, 100);
	}

	/**
	 * Field order matches the constructor call in retouch: copper, stone, wall details, chests.
	 */
	public record Result(int copperReplacements, int stoneReplacements, int wallDetails, int chests) {
	}
}
