/*
 * Repaints plain blackstone-family blocks within a fixed box around an origin into floor, wall,
 * ceiling and support patterns chosen from each block's position relative to the origin. The four
 * rules are tried in order, so a block on a floor level takes the floor pattern even where it also
 * lies on the wall ring. Blocks with block entities are left untouched. The returned counts
 * include blocks that already held their target block.
 */
package dev.ixravo.crucible;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Replaces plain blackstone around the crucible with a layered floor, wall, ceiling and support palette. */
public final class CruciblePalettePass {
	public record Result(int walls, int floors, int ceiling, int supports) {}

	public static Result apply(ServerLevel world, BlockPos origin) {
		int walls = 0, floors = 0, ceiling = 0, supports = 0;
		for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-26, 0, -27), origin.offset(26, 32, 27))) {
			BlockState state = world.getBlockState(pos);
			// Only the four plain stone kinds are eligible, and any position holding a block
			// entity is skipped.
			if (!plainStone(state) || world.getBlockEntity(pos) != null) continue;
			int x = pos.getX() - origin.getX(), y = pos.getY() - origin.getY(), z = pos.getZ() - origin.getZ();
			Block replacement = null;
			// Floor levels are y 0, 7, 14 and 21, and only where the block above can be replaced,
			// meaning a walkable top.
			if (y <= 21 && y % 7 == 0 && world.getBlockState(pos.above()).canBeReplaced()) {
				boolean border = Math.abs(x) == 12 || Math.abs(z) == 12 || Math.abs(x) == 18 || Math.abs(z) == 17;
				// A checkerboard of 3 by 3 squares. For x 4 and z -1, floorDiv gives 1 and -1,
				// which sum to 0, so the tile is basalt. floorDiv keeps the negative squares 3
				// wide.
				boolean tile = Math.floorMod(Math.floorDiv(x, 3) + Math.floorDiv(z, 3), 2) == 0;
				replacement = border ? Blocks.POLISHED_BLACKSTONE : tile ? Blocks.SMOOTH_BASALT : Blocks.POLISHED_BLACKSTONE;
				floors++;
			} else if (((Math.abs(x) == 19 && Math.abs(z) <= 17) || (Math.abs(z) == 18 && Math.abs(x) <= 18)) && y >= 1 && y <= 27) {
				// This is the coordinate that runs along the wall face.
				int along = Math.abs(z) == 18 ? x : z;
				// Piers stand every 8 blocks and at ±16. For example, along = -8 has a floorMod of
				// 0, so that block is a pier.
				boolean pier = Math.floorMod(along, 8) == 0 || Math.abs(along) == 16;
				// Course bands repeat every 7 blocks. For example, y 10 gives course 3, which is
				// red nether bricks, and course 5 takes the default.
				int course = y % 7;
				replacement = pier ? Blocks.POLISHED_BASALT : switch (course) {
					case 0, 6 -> Blocks.SMOOTH_BASALT;
					case 1 -> Blocks.BLACKSTONE;
					case 2 -> Blocks.POLISHED_BLACKSTONE;
					case 3, 4 -> Blocks.RED_NETHER_BRICKS;
					default -> Blocks.NETHER_BRICKS;
				};
				walls++;
			} else if (y == 31 && Math.abs(x) <= 18 && Math.abs(z) <= 17) {
				// Lines where x or z is a multiple of 8 form a basalt grid, and the cells between
				// are nether bricks.
				replacement = Math.floorMod(x, 8) != 0 && Math.floorMod(z, 8) != 0 ? Blocks.NETHER_BRICKS : Blocks.SMOOTH_BASALT;
				ceiling++;
			} else if (Math.abs(x) >= 11 && Math.abs(x) <= 13 && Math.abs(z) <= 11
					&& y > 0 && y < 21 && exposed(world, pos)) {
				// The two lowest courses of each 7-block band are blackstone.
				replacement = y % 7 <= 1 ? Blocks.BLACKSTONE : Blocks.NETHER_BRICKS;
				supports++;
			}
			// Writes only when the block changes, sending to clients without neighbour updates.
			if (replacement != null && !state.is(replacement)) world.setBlock(pos, replacement.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		return new Result(walls, floors, ceiling, supports);
	}

	private static boolean plainStone(BlockState state) {
		return state.is(Blocks.POLISHED_BLACKSTONE_BRICKS) || state.is(Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS)
				|| state.is(Blocks.POLISHED_BLACKSTONE) || state.is(Blocks.BLACKSTONE);
	}

	/**
	 * A block counts as exposed if any of its six neighbours does not occlude.
	 */
	private static boolean exposed(ServerLevel world, BlockPos pos) {
		for (Direction direction : Direction.values())
			if (!world.getBlockState(pos.relative(direction)).canOcclude()) return true;
		return false;
	}

	private CruciblePalettePass() {}
}
