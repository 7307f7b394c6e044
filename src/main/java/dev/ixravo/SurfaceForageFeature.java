/*
 * World-generation feature that scatters fallen sticks and stone pebbles on the surface of the
 * origin's chunk. Each attempt picks a random column, takes the surface height, flips a coin
 * between stick and pebble, and places the block only if the habitat test and the block's own
 * survival check pass. Habitat answers the tests and caches tree and rock-exposure results, so
 * attempts sharing one Habitat reuse them. canScatter runs the same habitat test with a fresh
 * Habitat for callers outside generation.
 */
package dev.ixravo;

import com.mojang.serialization.MapCodec;

import dev.ixravo.block.GroundForageBlock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

public record SurfaceForageFeature() implements Feature {
	public static final MapCodec<SurfaceForageFeature> CODEC = MapCodec.unit(new SurfaceForageFeature());
	private static final TagKey<Block> SOIL = TagKey.create(Registries.BLOCK,
			IxraVo.id("forage_ground"));
	private static final TagKey<Block> ROCKS = TagKey.create(Registries.BLOCK,
			IxraVo.id("pebble_rock_sources"));
	private static final Direction[] HORIZONTAL = {
			Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

	public MapCodec<SurfaceForageFeature> codec() {
		return CODEC;
	}

	public boolean place(WorldGenLevel world, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		if (!GameplayConfig.feature("surface_foraging")) return false;
		boolean any = false;
		// Shifting right then left rounds down to the chunk's minimum block coordinate, negatives
		// included. For example, x -5 becomes -1 then -16.
		int minX = origin.getX() >> 4 << 4;
		int minZ = origin.getZ() >> 4 << 4;
		Habitat habitat = new Habitat(world);
		// The attempt count is looked up from config on every loop check, not once.
		for (int i = 0; i < GameplayConfig.integer("early_survival.surface_attempts_per_chunk", 12, 0, 128); i++) {
			int x = minX + random.nextInt(16);
			int z = minZ + random.nextInt(16);
			// This heightmap ignores leaves, so spots under tree canopies land on the ground
			// rather than on top of the leaves.
			int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			BlockPos pos = new BlockPos(x, y, z);
			boolean stick = random.nextBoolean();
			GroundForageBlock block = (GroundForageBlock) (stick ? ModBlocks.FALLEN_STICK : ModBlocks.STONE_PEBBLE);
			// Sticks need a nearby tree; pebbles need nearby exposed rock or, on open soil,
			// a random background chance. Every candidate still passes the content gate
			// and the block's survival check.
			if (GameplayConfig.content(block.defaultBlockState())
					&& (habitat.accepts(pos, stick)
					|| !stick && habitat.background(pos) && random.nextFloat()
					< GameplayConfig.decimal("early_survival.background_pebble_chance", 0.1, 0, 1))
					&& block.defaultBlockState().canSurvive(world, pos)) {
				// scatter picks the placed state from the random source, and UPDATE_CLIENTS only
				// notifies clients.
				world.setBlock(pos, block.scatter(random), Block.UPDATE_CLIENTS);
				any = true;
			}
		}
		return any;
	}

	/**
	 * Whether forage may be scattered at the given position, using the same habitat
	 * test as world generation.
	 */
	public static boolean canScatter(LevelReader world, BlockPos pos, boolean stick) {
		// A new Habitat per call means nothing is cached between calls.
		return new Habitat(world).accepts(pos, stick);
	}

	private static final class Habitat {
		private final LevelReader world;
		/**
		 * Exposure results keyed by rock position, filled on demand through exposed.
		 */
		private final Map<BlockPos, Boolean> exposure = new HashMap<>();
		/**
		 * Leafy-trunk results keyed by the log position where a trunk was found.
		 */
		private final Map<BlockPos, Boolean> trees = new HashMap<>();
		/**
		 * Both radii are read from config once per Habitat.
		 */
		private final int treeRadius = GameplayConfig.integer(
				"early_survival.stick_tree_radius", 5, 1, 8);
		private final int rockRadius = GameplayConfig.integer(
				"early_survival.pebble_rock_radius", 4, 1, 8);

		Habitat(LevelReader world) {
			this.world = world;
		}

		private boolean available(BlockPos pos) {
			// Positions outside the build height or in chunks that are not present
			// count as unavailable.
			return world.isInsideBuildHeight(pos) && world.hasChunkAt(pos);
		}

		private boolean air(BlockPos pos) {
			return available(pos) && world.getBlockState(pos).isAir();
		}

		private boolean tagged(BlockPos pos, TagKey<Block> tag) {
			return available(pos) && world.getBlockState(pos).is(tag);
		}

		boolean accepts(BlockPos pos, boolean stick) {
			// The spot itself must be air and the block under it must be loaded and inside build
			// height before its state is read.
			if (!air(pos) || !available(pos.below())) return false;
			BlockState below = world.getBlockState(pos.below());
			return stick
					? below.is(SOIL) && nearTree(pos)
					: (below.is(SOIL) || below.is(ROCKS)) && nearSurfaceRock(pos);
		}

		/**
		 * Open-soil test used only for pebbles: air over soil with nothing motion-blocking
		 * overhead.
		 */
		boolean background(BlockPos pos) {
			return air(pos)
					&& available(pos.below())
					&& world.getBlockState(pos.below()).is(SOIL)
					&& skyColumn(pos);
		}

		/**
		 * Scans square rings of growing Chebyshev distance so nearer columns are tried first,
		 * skipping cells outside the circle of treeRadius. With radius 5, (4,4) gives 32 > 25 and
		 * is skipped, while (3,4) gives 25 and is kept. A trunk counts when two logs are stacked
		 * within -2..6 of pos and leafyTrunk confirms a crown.
		 */
		private boolean nearTree(BlockPos pos) {
			for (int range = 0; range <= treeRadius; range++) {
				for (int dx = -range; dx <= range; dx++)
					for (int dz = -range; dz <= range; dz++) {
						if (Math.max(Math.abs(dx), Math.abs(dz)) != range
								|| dx * dx + dz * dz > treeRadius * treeRadius) continue;
						for (int dy = -2; dy <= 6; dy++) {
							BlockPos trunk = pos.offset(dx, dy, dz);
							if (tagged(trunk, BlockTags.LOGS)
									&& tagged(trunk.above(), BlockTags.LOGS)
									&& trees.computeIfAbsent(trunk.immutable(), this::leafyTrunk)) return true;
						}
					}
			}
			return false;
		}

		/**
		 * Follows the trunk up to its top log and looks for leaves within three blocks of it.
		 */
		private boolean leafyTrunk(BlockPos start) {
			BlockPos crown = start;
			// The climb is capped at 48 logs, so a very tall column stops there and checks for
			// leaves around that point.
			for (int i = 0; i < 48 && tagged(crown.above(), BlockTags.LOGS); i++) crown = crown.above();
			// Checks the 7x7x7 cube centered on the top log.
			for (BlockPos leaf : BlockPos.betweenClosed(crown.offset(-3, -3, -3), crown.offset(3, 3, 3))) {
				if (tagged(leaf, BlockTags.LEAVES)) return true;
			}
			return false;
		}

		/**
		 * Same ring scan as nearTree, but centered on the block under pos, with rockRadius and a
		 * vertical window of -3..3.
		 */
		private boolean nearSurfaceRock(BlockPos pos) {
			for (int range = 0; range <= rockRadius; range++) {
				for (int dx = -range; dx <= range; dx++)
					for (int dz = -range; dz <= range; dz++) {
						if (Math.max(Math.abs(dx), Math.abs(dz)) != range
								|| dx * dx + dz * dz > rockRadius * rockRadius) continue;
						for (int dy = -3; dy <= 3; dy++) {
							BlockPos rock = pos.below().offset(dx, dy, dz);
							if (tagged(rock, ROCKS)
									&& exposure.computeIfAbsent(rock.immutable(), this::exposed)) return true;
						}
					}
			}
			return false;
		}

		/**
		 * A rock is exposed when the block above it or any horizontal neighbor is air that leads
		 * to open sky.
		 */
		private boolean exposed(BlockPos rock) {
			if (outdoorAir(rock.above())) return true;
			for (Direction direction : HORIZONTAL) {
				if (outdoorAir(rock.relative(direction))) return true;
			}
			return false;
		}

		/**
		 * Air counts as outdoor if its own column is open to the sky, or if a straight horizontal
		 * run of up to two air blocks in one direction reaches an open column. A non-air block
		 * ends that direction's run.
		 */
		private boolean outdoorAir(BlockPos start) {
			if (!air(start)) return false;
			if (skyColumn(start)) return true;
			for (Direction direction : HORIZONTAL) {
				BlockPos pos = start;
				for (int depth = 0; depth < 2; depth++) {
					pos = pos.relative(direction);
					if (!air(pos)) break;
					if (skyColumn(pos)) return true;
				}
			}
			return false;
		}

		/**
		 * True when the heightmap surface (leaves ignored) is at or below pos, meaning nothing
		 * motion-blocking sits in the column at or above it.
		 */
		private boolean skyColumn(BlockPos pos) {
			return world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
					pos.getX(), pos.getZ()) <= pos.getY();
		}
	}
}
