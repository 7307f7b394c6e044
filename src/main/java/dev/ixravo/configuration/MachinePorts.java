/*
 * Decides, per machine side, whether items, fluids, energy and liquid XP may pass, using the roles
 * and redstone mode held in each machine's PortSettings. World sides are first turned into
 * machine-relative ones by local. role reads the stored setting, and allow, slots and item turn it
 * into yes/no answers or slot lists for transfer wrappers and container hooks. For unsupported
 * block types, or when the configuration_tool content is off, the checks give permissive or null
 * results, so the machine's own behaviour applies. changed is meant to follow any edit to the
 * settings.
 */
package dev.ixravo.configuration;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.AtomicReconstructorBlockEntity;
import dev.ixravo.block.ChunkLoaderBlockEntity;
import dev.ixravo.block.GrindingMachineBlockEntity;
import dev.ixravo.block.InfusedFurnaceBlockEntity;
import dev.ixravo.block.LiquidStorage;
import dev.ixravo.block.PhaseTransformerBlockEntity;
import dev.ixravo.block.PumpBlockEntity;
import dev.ixravo.block.QuarryBlockEntity;
import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.block.XpBankBlockEntity;
import dev.ixravo.block.XpPowered;
import dev.ixravo.logistics.PipeNetworks;
import dev.ixravo.solar.ElectricStorage;
import dev.ixravo.solar.SolarBlock;
import dev.ixravo.solar.SolarBlockEntity;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Shared helpers for the per-side channel roles on configurable machines. */
public final class MachinePorts {
	/**
	 * Channel indexes: each selects a block of six entries in PortSettings.roles and the bit 1 <<
	 * index in mask.
	 */
	public static final int ITEMS = 0;
	public static final int FLUIDS = 1;
	public static final int ENERGY = 2;
	public static final int XP = 3;
	/**
	 * Set while slots or item query the container's own faces. While it is true both return null
	 * at once, so a getSlotsForFace that routes back here cannot recurse.
	 */
	public static final ThreadLocal<Boolean> PROBING = ThreadLocal.withInitial(() -> false);

	public static boolean supported(BlockEntity block) {
		return block instanceof GrindingMachineBlockEntity
				|| block instanceof InfusedFurnaceBlockEntity
				|| block instanceof QuarryBlockEntity
				|| block instanceof AtomicReconstructorBlockEntity
				|| block instanceof PhaseTransformerBlockEntity
				|| block instanceof PumpBlockEntity
				|| block instanceof ChunkLoaderBlockEntity
				|| block instanceof TankBlockEntity
				|| block instanceof XpBankBlockEntity
				|| block instanceof SolarBlockEntity;
	}

	/**
	 * Precondition: the block must implement ConfiguredMachine, or the cast throws
	 * ClassCastException.
	 */
	public static PortSettings settings(BlockEntity block) {
		return ((ConfiguredMachine) block).ixravo$ports();
	}

	/** A channel is only exposed when the machine implements the capabilities it uses. */
	public static int mask(BlockEntity block) {
		if (!supported(block)) {
			return 0;
		}
		// Bits follow the channel indexes (1 items, 2 fluids, 4 energy, 8 XP). Solar blocks expose
		// items only as compressors, and fluids only as compressors or controls. XP-powered blocks
		// and the XP bank are kept off the fluid bit. The fluid test ends with "|| pump", so a
		// pump always gets bit 2. Example: a WorldlyContainer that is also an ElectricStorage of
		// capacity 1000, and nothing else listed, gives 1|4 = 5.
		return (block instanceof WorldlyContainer
				&& (!(block instanceof SolarBlockEntity solar)
						|| solar.kind() == SolarBlock.Kind.COMPRESSOR)
						? 1 : 0)
				| (block instanceof LiquidStorage
						&& !(block instanceof XpPowered)
						&& !(block instanceof XpBankBlockEntity)
						&& (!(block instanceof SolarBlockEntity solar)
								|| solar.kind() == SolarBlock.Kind.COMPRESSOR
								|| solar.kind() == SolarBlock.Kind.CONTROL)
						|| block instanceof PumpBlockEntity ? 2 : 0)
				| (block instanceof ElectricStorage storage
						&& storage.electricCapacity() > 0 ? 4 : 0)
				| ((block instanceof XpPowered
						|| block instanceof XpBankBlockEntity
						|| block instanceof TankBlockEntity
						|| block instanceof PhaseTransformerBlockEntity) ? 8 : 0);
	}

	/**
	 * Machines whose work follows the redstone mode; for all others working returns true.
	 */
	public static boolean workControl(BlockEntity block) {
		return block instanceof GrindingMachineBlockEntity
				|| block instanceof InfusedFurnaceBlockEntity
				|| block instanceof QuarryBlockEntity
				|| block instanceof PumpBlockEntity
				|| block instanceof AtomicReconstructorBlockEntity
			|| block instanceof PhaseTransformerBlockEntity
			|| (block instanceof SolarBlockEntity solar
				&& solar.kind() == SolarBlock.Kind.COMPRESSOR);
	}

	public static boolean working(BlockEntity block) {
		if (!supported(block)
				|| !GameplayConfig.content("configuration_tool")
				|| block.getLevel() == null) {
			// Without a level, or with the feature off, supported machines run unconditionally.
			return true;
		}
		int mode = settings(block).redstone;
		// Mode 0 ignores redstone. Mode 1 runs only with a neighbour signal, and mode 2 only
		// without one, because the signal is compared with mode == 1.
		return !workControl(block) || mode == 0
				|| block.getLevel().hasNeighborSignal(block.getBlockPos())
				== (mode == 1);
	}

	/**
	 * Maps a world side into the machine's own frame, where its front is NORTH, so stored roles
	 * turn with the block. Example: facing EAST, world SOUTH (clockwise of EAST) maps to EAST, and
	 * world WEST (the back) maps to SOUTH. Without a horizontal facing, the front counts as NORTH
	 * and sides map to themselves.
	 */
	public static Direction local(BlockEntity block, Direction side) {
		if (side == null) {
			return null;
		}
		BlockState state = block.getBlockState();
		Direction front = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
				? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
		if (side.getAxis().isVertical()) {
			return side;
		}
		if (side == front) {
			return Direction.NORTH;
		}
		if (side == front.getOpposite()) {
			return Direction.SOUTH;
		}
		return side == front.getClockWise() ? Direction.EAST : Direction.WEST;
	}

	public static int role(BlockEntity block, int channel, Direction side) {
		// Roles are stored six per channel in Direction ordinal order (DOWN, UP, NORTH, SOUTH,
		// WEST, EAST), so fluids on the local east side read index 1*6+5 = 11. side must be
		// non-null: local returns null, and ordinal would then throw.
		return settings(block).roles[channel * 6 + local(block, side).ordinal()];
	}

	public static boolean allow(BlockEntity block, int channel, Direction side,
			boolean insert) {
		if (!supported(block) || !GameplayConfig.content("configuration_tool")) {
			return true;
		}
		// An unsided query is allowed if any of the six faces would allow it.
		if (side == null) {
			for (Direction direction : Direction.values()) {
				if (allow(block, channel, direction, insert)) {
					return true;
				}
			}
			return false;
		}
		int role = role(block, channel, side);
		// Roles 0 (Default) and 4 (Both) pass both ways, 2 (Input) only inserts, 3 (Output) only
		// extracts, and 1 (Disabled) passes nothing.
		return role == 0 || role == 4
				|| role == (insert ? 2 : 3);
	}

	public static int[] slots(WorldlyContainer container, BlockEntity block,
			Direction side) {
		if (PROBING.get() || !supported(block)
				|| !GameplayConfig.content("configuration_tool")
				|| side == null || role(block, ITEMS, side) == 0) {
			// null means no override, so the container's own per-face slots apply; Default sides
			// keep that behaviour.
			return null;
		}
		int role = role(block, ITEMS, side);
		if (role == 1) {
			// A disabled side exposes no slots.
			return new int[0];
		}
		PROBING.set(true);
		try {
			// A configured side exposes the union of every face's slots, without duplicates, so
			// any slot can be reached from it; whether a move is allowed is then decided per slot
			// in item.
			return Arrays.stream(Direction.values())
					.flatMapToInt(direction -> Arrays.stream(
							container.getSlotsForFace(direction)))
					.distinct().toArray();
		} finally {
			// Cleared in finally, so an exception cannot leave later calls on this thread stuck
			// returning null.
			PROBING.set(false);
		}
	}

	public static Boolean item(WorldlyContainer container, BlockEntity block, int slot,
			ItemStack stack, Direction side, boolean insert) {
		if (PROBING.get() || !supported(block)
				|| !GameplayConfig.content("configuration_tool")
				|| side == null || role(block, ITEMS, side) == 0) {
			// Same fallback as slots: null leaves the container's own answer in place.
			return null;
		}
		if (!allow(block, ITEMS, side, insert)) {
			return false;
		}
		// Extraction from the infused furnace is limited to the slots its DOWN face exposes and
		// lets out, whichever side was configured.
		if (!insert && block instanceof InfusedFurnaceBlockEntity) {
			PROBING.set(true);
			try {
				return Arrays.stream(container.getSlotsForFace(Direction.DOWN))
						.anyMatch(i -> i == slot)
						&& container.canTakeItemThroughFace(slot, stack, Direction.DOWN);
			} finally {
				PROBING.set(false);
			}
		}
		PROBING.set(true);
		try {
			// Otherwise a slot passes if some face exposes it and the container accepts the move
			// through that face.
			for (Direction direction : Direction.values()) {
				if (Arrays.stream(container.getSlotsForFace(direction))
						.anyMatch(i -> i == slot)
						&& (insert ? container.canPlaceItemThroughFace(slot, stack, direction)
						: container.canTakeItemThroughFace(slot, stack, direction))) {
					return true;
				}
			}
			return false;
		} finally {
			PROBING.set(false);
		}
	}

	public static String channel(int index) {
		// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return new String[]{"Items", "Fluids", "Electricity", "Liquid XP"}[index];
	}

	public static void changed(BlockEntity block) {
		block.setChanged();
		if (block.getLevel() != null) {
			// Drops the level's cached pipe networks so they rebuild with the new roles, then
			// resends the block with flags 3 so neighbours and clients are updated.
			PipeNetworks.invalidate(block.getLevel());
			block.getLevel().sendBlockUpdated(block.getBlockPos(), block.getBlockState(),
					block.getBlockState(), 3);
		}
	}
}
