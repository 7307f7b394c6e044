/*
 * Places a tunnel from a bank position to a cave position as a single structure piece. path turns
 * the two endpoints into a list of centre points along three straight legs. postProcess sweeps a
 * cross-section 5 wide and 5 tall along them: a brick shell, a 3x3 air core and a polished floor
 * at cave height minus one, then an opened mouth just before the cave with copper on either side.
 * Every write is clipped to the box passed in, so each chunk places only its own share of the
 * tunnel.
 */
package dev.ixravo.crucible;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/** Carves the tunnel from the bank to the cave as one connected structure piece. */
public final class CrucibleEntrancePiece extends StructurePiece {
	private final BlockPos bank;
	private final BlockPos cave;

	public CrucibleEntrancePiece(BlockPos bank, BlockPos cave) {
		// The box widens by 2 on x for the shell, spans y cave-1..cave+3 like the cross-section,
		// and runs from cave.z-2 to bank.z-25, two blocks past the first path point at bank.z-27.
		super(AshenCrucibleStructure.ENTRANCE, 0, new BoundingBox(
				Math.min(bank.getX(), cave.getX()) - 2, cave.getY() - 1, cave.getZ() - 2,
				Math.max(bank.getX(), cave.getX()) + 2, cave.getY() + 3, bank.getZ() - 25));
		this.bank = bank;
		this.cave = cave;
		// A null orientation leaves the piece unrotated and unmirrored, so the absolute positions
		// below are used as given.
		setOrientation(null);
	}

	/**
	 * Load counterpart of addAdditionalSaveData; a missing Bank or Cave key throws.
	 */
	CrucibleEntrancePiece(CompoundTag tag) {
		super(AshenCrucibleStructure.ENTRANCE, tag);
		this.bank = tag.read("Bank", BlockPos.CODEC).orElseThrow();
		this.cave = tag.read("Cave", BlockPos.CODEC).orElseThrow();
	}

	@Override
	protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
		tag.store("Bank", BlockPos.CODEC, bank);
		tag.store("Cave", BlockPos.CODEC, cave);
	}

	/**
	 * Example: bank (0,40,0) and cave (3,62,-40) give y 62, then points z -27..-32 at x 0, then x
	 * 0..2 at z -32, then z -32..-40 at x 3. Corner points repeat across legs, and a cave z above
	 * bank.z-32 adds no final leg.
	 */
	public static List<BlockPos> path(BlockPos bank, BlockPos cave) {
		List<BlockPos> points = new ArrayList<>();
		int y = bank.getY() + 22;
		for (int z = bank.getZ() - 27; z >= bank.getZ() - 32; z--) points.add(new BlockPos(bank.getX(), y, z));
		int direction = Integer.compare(cave.getX(), bank.getX());
		if (direction != 0) {
			for (int x = bank.getX(); x != cave.getX(); x += direction) points.add(new BlockPos(x, y, bank.getZ() - 32));
		}
		for (int z = bank.getZ() - 32; z >= cave.getZ(); z--) points.add(new BlockPos(cave.getX(), y, z));
		return points;
	}

	@Override
	public void postProcess(WorldGenLevel world, StructureManager structures, ChunkGenerator generator,
			RandomSource random, BoundingBox clip, ChunkPos chunk, BlockPos pivot) {
		// The sets merge the overlapping cross-sections, including the repeated corner points.
		Set<BlockPos> shell = new HashSet<>();
		Set<BlockPos> air = new HashSet<>();
		List<BlockPos> route = path(bank, cave);
		for (int i = 0; i < route.size(); i++) {
			BlockPos point = route.get(i);
			// The last point compares with itself, so it is treated as a north-south segment.
			BlockPos next = route.get(Math.min(i + 1, route.size() - 1));
			// On an east-west leg the cross-section spreads along z instead of x.
			boolean sideways = next.getX() != point.getX();
			for (int width = -2; width <= 2; width++) {
				for (int dy = -1; dy <= 3; dy++) {
					BlockPos p = point.offset(sideways ? 0 : width, dy, sideways ? width : 0);
					shell.add(p);
					if (Math.abs(width) <= 1 && dy >= 0 && dy <= 2) air.add(p);
				}
			}
		}
		for (BlockPos p : shell) {
			if (clip.isInside(p)) world.setBlock(p, p.getY() == cave.getY() - 1
					? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
					: Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		// Air is written after the shell so it hollows out the bricks the shell loop placed in the
		// core.
		for (BlockPos p : air) {
			if (clip.isInside(p)) world.setBlock(p, Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		// Opens a 3x3 doorway at cave.z-1, from cave height up two blocks, even where it lies
		// outside the swept route.
		for (int x = -1; x <= 1; x++) for (int y = 0; y <= 2; y++) {
			BlockPos p = cave.offset(x, y, -1);
			if (clip.isInside(p)) world.setBlock(p, Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		// Copper goes two blocks to either side of the cave position, at cave height.
		for (int side : new int[] { -2, 2 }) {
			BlockPos p = cave.offset(side, 0, 0);
			if (clip.isInside(p)) world.setBlock(p, Blocks.CUT_COPPER.waxed().unaffected().defaultBlockState(), Block.UPDATE_CLIENTS);
		}
	}
}
