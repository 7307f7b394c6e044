/*
 * Runs a mining machine that clears an area in front of the block, going down layer by layer and
 * breaking one block per work cycle, paying XP from its buffer and wearing the tool in its tool
 * slot. Each call to mine is throttled by nextWorkTick and walks a precomputed layer of offsets
 * from the scan index nextBlock. It breaks the first eligible block and queues the drops in
 * pending, which must be pushed into adjacent inventories before mining continues. Menu buttons
 * reach changeSetting, which rebuilds the layer and resets progress, and setting exposes the
 * configuration and scanned position as integers for the menu to sync.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.configuration.MachinePorts;
import dev.ixravo.item.ExperiencePaxelItem;
import dev.ixravo.item.PowerCrystalItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class QuarryBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer, XpPowered {
	static final int SLOT_COUNT = 3;
	private final XpBuffer xp = new XpBuffer(this);
	private static final int CRYSTAL_SLOT = 0;
	private static final int TOOL_SLOT = 1;
	static final int TARGET_SLOT = 2;
	private static final int[] CONFIGURATION_SLOTS = {0, TOOL_SLOT, TARGET_SLOT};
	/**
	 * XP spent per mined block, read from gameplay configuration with default 1 and limited to 0
	 * to 1000.
	 */
	private static final int XP_COST = GameplayConfig.integer("quarry.xp_per_block", 1, 0, 1_000);
	private static final int[] SIZES = {4, 8, 16, 32};
	/**
	 * Depth limits in layers; the trailing 0 means no limit, so mining continues down to the
	 * level's minimum Y. The field defaults below pick size 16 and this unlimited depth.
	 */
	private static final int[] DEPTHS = {8, 16, 32, 64, 0};
	private NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
	/**
	 * Drops already taken from the world but not yet accepted by an adjacent inventory; mining
	 * pauses while any remain, and they are saved with the block and spilled into the world when
	 * it is removed.
	 */
	private final List<ItemStack> pending = new ArrayList<>();
	private Shape shape = Shape.SQUARE;
	private int sizeIndex = 2;
	private int depthIndex = DEPTHS.length - 1;
	/**
	 * Offsets of one layer, nearest first; rebuilt whenever shape or size changes, because
	 * nextBlock is read against this list's size.
	 */
	private List<Offset> layer = createLayer(shape, SIZES[sizeIndex]);
	/**
	 * Scan index: index modulo layer size picks the offset, and index divided by layer size gives
	 * how many blocks below the quarry the layer lies. Example: with 100 offsets, index 250 is
	 * offset 50, two blocks down.
	 */
	private int nextBlock;
	private long nextWorkTick;
	private boolean running;
	private BlockPos workingPosition;
	/**
	 * Long.MIN_VALUE until a block is mined, and also when no saved value is present.
	 */
	private long workedAt = Long.MIN_VALUE;

	/**
	 * The ordinal is what gets saved and synced, so the order of these constants decides how
	 * stored shapes are read back.
	 */
	public enum Shape {
		SQUARE,
		CIRCLE,
		TRENCH;

		public String translationKey() {
			return "container.experience_works.quarry.shape." + name().toLowerCase(Locale.ROOT);
		}
	}

	public QuarryBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.QUARRY_ENTITY, pos, state);
	}

	@Override
	public XpBuffer xpBuffer() {
		return xp;
	}

	/**
	 * Returns a status text for the first failing condition, checked in this order: redstone work
	 * control, the running flag, queued output, XP, then the tool.
	 */
	public String monitorStatus() {
		if (!MachinePorts.working(this)) return "Stopped by redstone work control";
		if (!running) return "Stopped by control";
		if (!pending.isEmpty()) return "Waiting to clear mined output";
		if (!xp.has(XP_COST)) return "Waiting for XP";
		ItemStack tool = getItem(TOOL_SLOT);
		if (!accepts(TOOL_SLOT, tool) || tool.isBroken()) return "Missing usable mining tool";
		return "Enabled: searching/mining within configured area";
	}

	/**
	 * Takes the direction the quarry faces; the crystal drain runs on every call, even between
	 * work ticks, so the buffer keeps filling while mining is throttled.
	 */
	void mine(ServerLevel level, Direction front) {
		xp.drainSource(level, getItem(CRYSTAL_SLOT));
		long time = level.getGameTime();
		if (!running || time < nextWorkTick) return;
		// Base delay for a call that mines nothing; a successful mine replaces it with the tool-
		// and crystal-dependent delay below.
		int workDelay = 10;
		nextWorkTick = time + workDelay;
		List<AdjacentInventory.Output> outputs = adjacentOutputs(level);
		// Nothing is mined unless at least one adjacent inventory can receive drops.
		if (outputs.isEmpty()) {
			return;
		}
		// Queued drops go out first; if any are still left after every output was tried, this
		// cycle ends without mining.
		if (!pending.isEmpty()) {
			flush(level, outputs);
			if (!pending.isEmpty()) return;
		}
		ItemStack crystal = getItem(CRYSTAL_SLOT);
		ServerPlayer owner = PowerCrystalItem.owner(crystal, level.getServer());
		if (!xp.has(XP_COST)) {
			// With too little XP only the crystal is refreshed, and the block is marked changed
			// when that refresh reports a change.
			if (PowerCrystalItem.refresh(crystal, level.getServer())) setChanged();
			return;
		}
		ItemStack tool = getItem(TOOL_SLOT);
		if (!accepts(TOOL_SLOT, tool) || tool.isBroken()) return;
		Block target = getItem(TARGET_SLOT).getItem() instanceof BlockItem item ? item.getBlock() : null;
		BlockPos anchor = getBlockPos();
		int startIndex = nextBlock;
		int checked;
		// Examines at most 512 scan positions per call; skipped positions still advance nextBlock,
		// so a long run of air is crossed over several calls rather than in one tick.
		for (checked = 0; checked < 512; checked++) {
			int depth = nextBlock / layer.size();
			int yPosition = anchor.getY() - depth;
			int maxDepth = DEPTHS[depthIndex];
			// Stops without advancing once the scan is below the minimum Y or past the depth
			// limit, so the quarry idles at that index until a restart. Example: depth limit 8
			// with a 100-offset layer stops at index 800.
			if (yPosition < level.getMinY() || maxDepth != 0 && depth >= maxDepth) break;
			BlockPos position = positionAt(front, nextBlock);
			// An unloaded chunk also stops the scan without advancing, so the same position is
			// retried on a later call.
			if (!level.hasChunkAt(position)) break;
			BlockState state = level.getBlockState(position);
			// The index advances before the eligibility checks, so a rejected block is not
			// revisited until the scan restarts.
			nextBlock++;
			float hardness = state.getDestroySpeed(level, position);
			// Skips air, blocks other than the target when one is set, liquids, blocks with block
			// entities, unbreakable blocks (negative hardness), positions outside the world border
			// or refused by the crystal's bound, and blocks the tool cannot mine.
			if (state.isAir() || target != null && !state.is(target) || state.getBlock() instanceof LiquidBlock || state.hasBlockEntity() || hardness < 0 || !level.getWorldBorder().isWithinBounds(position) || !XpBuffer.mayModifyBound(level, position, crystal) || !canMine(tool, state)) {
				continue;
			}
			// Drops are computed before the block is destroyed, with the crystal owner and the
			// tool, because destroyBlock is told not to drop anything itself.
			List<ItemStack> drops = Block.getDrops(state, level, position, null, owner, tool);
			// A failed destruction is passed over and the scan moves on.
			if (!level.destroyBlock(position, false, null, 512)) continue;
			workingPosition = position.immutable();
			workedAt = time;
			// Triggers the update packet so clients receive the new working position and time
			// through getUpdateTag.
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
			level.sendParticles(ParticleTypes.ENCHANT, position.getX() + 0.5, position.getY() + 0.7, position.getZ() + 0.5, 6, 0.25, 0.25, 0.25, 0.1);
			int efficiency = EnchantmentHelper.getItemEnchantmentLevel(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY), tool);
			// A higher crystal source level and Efficiency shorten the next delay, clamped to
			// 2..20 ticks. Example: source level 9 with Efficiency 3 gives 20 - 3 - 6 = 11 ticks;
			// source level 30 with Efficiency 5 gives 0, clamped to 2.
			int effectiveDelay = 20 - PowerCrystalItem.sourceLevel(crystal, level.getServer()) / 3 - 2 * efficiency;
			nextWorkTick = time + Math.clamp(effectiveDelay, 2, 20);
			pending.addAll(drops);
			// Blocks with zero hardness cost no durability; others cost the tool's per-block
			// damage, at least 1.
			if (hardness > 0) {
				tool.hurtAndBreak(Math.max(1, tool.get(DataComponents.TOOL).damagePerBlock()), level, null, item -> {});
			}
			xp.spend(XP_COST);
			PowerCrystalItem.refresh(crystal, level.getServer());
			flush(level, outputs);
			// At most one block is mined per call.
			break;
		}
		// A full 512-position sweep without mining retries after 2 ticks instead of 10, so empty
		// areas are crossed faster.
		if (checked == 512) nextWorkTick = time + 2;
		// Saves progress whenever the scan index moved, even when nothing was mined.
		if (nextBlock != startIndex) setChanged();
	}

	/**
	 * Collects insertion targets on all six sides, placing chests and storage chests ahead of
	 * other outputs so flush fills them first. A chest's inventory comes from
	 * ChestBlock.getContainer, which can be a combined double chest, and other neighbours are kept
	 * only when AdjacentInventory reports them available.
	 */
	private List<AdjacentInventory.Output> adjacentOutputs(ServerLevel level) {
		List<AdjacentInventory.Output> outputs = new ArrayList<>();
		List<AdjacentInventory.Output> generic = new ArrayList<>();
		for (Direction direction : Direction.values()) {
			BlockPos position = getBlockPos().relative(direction);
			if (!level.hasChunkAt(position)) continue;
			BlockState state = level.getBlockState(position);
			Container container = state.getBlock() instanceof ChestBlock chest
					? ChestBlock.getContainer(chest, state, level, position, true)
					: level.getBlockEntity(position) instanceof StorageChestBlockEntity storage ? storage : null;
			// The insertion side is the neighbour's face that touches the quarry.
			if (container != null) outputs.add(new AdjacentInventory.Output(container, null, direction.getOpposite()));
			else {
				AdjacentInventory.Output output = AdjacentInventory.output(level, getBlockPos(), direction);
				if (output.available()) generic.add(output);
			}
		}
		outputs.addAll(generic);
		return outputs;
	}

	/**
	 * Offers each queued stack to the outputs in list order, passing the remainder from one to the
	 * next. A fully placed stack is removed, a partly placed one is replaced by its remainder, an
	 * untouched one stays, and setChanged runs only when something moved.
	 */
	private void flush(ServerLevel level, List<AdjacentInventory.Output> outputs) {
		ListIterator<ItemStack> iterator = pending.listIterator();
		while (iterator.hasNext()) {
			ItemStack stack = iterator.next();
			int previousCount = stack.getCount();
			ItemStack remaining = stack;
			for (AdjacentInventory.Output output : outputs) {
				remaining = output.insert(level, remaining);
				if (remaining.isEmpty()) break;
			}
			if (remaining.isEmpty()) {
				iterator.remove();
				setChanged();
			} else if (remaining.getCount() != previousCount) {
				iterator.set(remaining);
				setChanged();
			}
		}
	}

	/**
	 * Blocks that need the correct tool require it; for the rest, the experience paxel always
	 * qualifies and any other tool must mine faster than the base speed of 1, so a tool that gives
	 * no speedup is refused.
	 */
	private static boolean canMine(ItemStack tool, BlockState state) {
		return state.requiresCorrectToolForDrops() ? tool.isCorrectToolForDrops(state)
				: tool.getItem() instanceof ExperiencePaxelItem || tool.getDestroySpeed(state) > 1;
	}

	private record Offset(int forward, int across) {
	}

	/**
	 * Forward runs 1 to size ahead and across from -size/2 to size/2 - 1, a size by size square.
	 * Trench keeps only the across 0 line, and circle keeps cells whose centres lie within size/2
	 * of the square's centre. Example: size 4 has centre 2.5 and radius 2, so the four corners
	 * (1.5² + 1.5² = 4.5 > 4) drop out, leaving 12. Sorting by squared distance makes each layer
	 * mine nearest first, and the list is returned unmodifiable.
	 */
	private static List<Offset> createLayer(Shape shape, int size) {
		List<Offset> offsets = new ArrayList<>();
		double center = (size + 1) / 2.0;
		double radius = size / 2.0;
		for (int forward = 1; forward <= size; forward++) {
			for (int across = -size / 2; across < size / 2; across++) {
				double acrossCenter = across + 0.5;
				double forwardCenter = forward - center;
				if (shape == Shape.TRENCH && across != 0
						|| shape == Shape.CIRCLE && acrossCenter * acrossCenter + forwardCenter * forwardCenter > radius * radius) continue;
				offsets.add(new Offset(forward, across));
			}
		}
		offsets.sort(Comparator.comparingInt(offset -> offset.forward * offset.forward + offset.across * offset.across));
		return List.copyOf(offsets);
	}

	/**
	 * Across is measured toward the clockwise side of front; layer 0 lies at the quarry's own
	 * height, and each further layer is one block lower.
	 */
	private BlockPos positionAt(Direction front, int index) {
		Offset offset = layer.get(index % layer.size());
		BlockPos anchor = getBlockPos();
		return anchor.relative(front, offset.forward).relative(front.getClockWise(), offset.across).atY(anchor.getY() - index / layer.size());
	}

	/**
	 * Indices 0 to 3 give shape ordinal, size, depth limit and running flag, and every higher
	 * index is passed on as a coordinate half.
	 */
	int setting(int index) {
		return switch (index) {
			case QuarryMenu.SHAPE -> shape.ordinal();
			case QuarryMenu.SIZE -> SIZES[sizeIndex];
			case QuarryMenu.DEPTH -> DEPTHS[depthIndex];
			case QuarryMenu.RUNNING -> running ? 1 : 0;
			default -> coordinatePart(index - QuarryMenu.POSITION);
		};
	}

	// Each coordinate of the last mined position is synced as two 16-bit halves (low half first).
	private int coordinatePart(int index) {
		// Uses the most recently scanned position, index nextBlock - 1, or the first offset before
		// any scan, with the facing read from the block state. Example: x = 70000 yields halves
		// 4464 and 1, and x = -5 yields -5 and -1.
		BlockPos target = positionAt(getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING), Math.max(0, nextBlock - 1));
		int coordinate = switch (index / 2) {
			case 0 -> target.getX();
			case 1 -> target.getY();
			default -> target.getZ();
		};
		// index / 2 picks x, y or z, index % 2 picks the half, and the short cast keeps only those
		// 16 bits.
		return (short) (coordinate >> (index % 2) * 16);
	}

	// Button ids 8 to 10 step the shape, size and depth settings backwards.
	boolean changeSetting(int id) {
		// Ids 8 to 10 map back to indices 0 to 2 with direction -1; any other id keeps its value
		// with direction 1, so ids 0 to 2 step forward.
		int direction = id >= QuarryMenu.TOGGLE + 4 && id < QuarryMenu.TOGGLE + 7 ? -1 : 1;
		int index = direction < 0 ? id - (QuarryMenu.TOGGLE + 4) : id;
		// Toggling clears nextWorkTick so mining can start on the next call, but keeps the scan
		// position.
		if (index == QuarryMenu.TOGGLE) {
			running = !running;
			nextWorkTick = 0;
			setChanged();
			return true;
		}
		// Shape, size and depth wrap in both directions; stepping depth back from index 0 gives
		// floorMod(-1, 5) = 4, the unlimited depth. Id 3 changes nothing here but still falls
		// through to the layer rebuild and restart, while ids 5 to 7 and any other id return
		// false.
		switch (index) {
			case QuarryMenu.SHAPE -> shape = Shape.values()[Math.floorMod(shape.ordinal() + direction, Shape.values().length)];
			case QuarryMenu.SIZE -> sizeIndex = Math.floorMod(sizeIndex + direction, SIZES.length);
			case QuarryMenu.DEPTH -> depthIndex = Math.floorMod(depthIndex + direction, DEPTHS.length);
			case QuarryMenu.RUNNING -> {
			}
			default -> { return false; }
		}
		layer = createLayer(shape, SIZES[sizeIndex]);
		restart();
		return true;
	}

	/**
	 * Resets the scan to the nearest offset of the top layer and lets the next call work
	 * immediately.
	 */
	private void restart() {
		nextBlock = 0;
		nextWorkTick = 0;
		setChanged();
	}

	@Override
	public int getContainerSize() {
		return SLOT_COUNT;
	}

	@Override
	public int getMaxStackSize() {
		return 1;
	}

	/**
	 * Shared by automation and menu slots: the crystal slot takes what the XP buffer accepts, the
	 * tool slot needs a damageable item with a tool component, which mine reads for damage per
	 * block, and the target slot takes any block item.
	 */
	static boolean accepts(int slot, ItemStack stack) {
		return switch (slot) {
			case CRYSTAL_SLOT -> XpBuffer.accepts(stack);
			case TOOL_SLOT -> stack.has(DataComponents.TOOL) && stack.isDamageableItem();
			case TARGET_SLOT -> stack.getItem() instanceof BlockItem;
			default -> false;
		};
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		return accepts(slot, stack);
	}

	/**
	 * Every face exposes all three slots for insertion, but canTakeItemThroughFace refuses
	 * extraction, so automation can only load the machine.
	 */
	@Override
	public int[] getSlotsForFace(Direction side) {
		return CONFIGURATION_SLOTS;
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
		return accepts(slot, stack);
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		return false;
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		// Checked before the stack is replaced; a different target item restarts the scan, since
		// positions already passed were filtered against the old target.
		boolean targetChanged = slot == TARGET_SLOT && !getItem(slot).is(stack.getItem());
		super.setItem(slot, stack);
		if (targetChanged) restart();
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack removed = super.removeItem(slot, amount);
		// Restarts only when the removal actually emptied the target slot.
		if (slot == TARGET_SLOT && !removed.isEmpty() && getItem(slot).isEmpty()) restart();
		return removed;
	}

	@Override
	protected NonNullList<ItemStack> getItems() {
		return items;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> items) {
		this.items = items;
	}

	@Override
	protected Component getDefaultName() {
		return Component.translatable("block.experience_works.quarry");
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		return new QuarryMenu(id, inventory, this);
	}

	@Override
	public void preRemoveSideEffects(BlockPos position, BlockState state) {
		super.preRemoveSideEffects(position, state);
		// Queued drops are spilled at the quarry's position on the server so they are not lost
		// with the block.
		if (level instanceof ServerLevel serverLevel) {
			for (ItemStack stack : pending) Containers.dropItemStack(serverLevel, position.getX(), position.getY(), position.getZ(), stack);
			pending.clear();
		}
	}

	public BlockPos workingPosition() {
		return workingPosition;
	}

	public long workedAt() {
		return workedAt;
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// The client update tag carries only the working position and time, not inventory or
		// settings.
		CompoundTag tag = new CompoundTag();
		if (workingPosition != null) tag.store("WorkingPosition", BlockPos.CODEC, workingPosition);
		tag.putLong("WorkedAt", workedAt);
		return tag;
	}

	@Override
	protected void applyImplicitComponents(DataComponentGetter components) {
		super.applyImplicitComponents(components);
		CompoundTag liquid = components.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		// Restores buffered XP stored under LiquidXp in the custom data of the item the block is
		// placed from.
		if (liquid.contains("LiquidXp")) xp.restore(liquid.getIntOr("LiquidXp", 0));
	}

	@Override
	protected void collectImplicitComponents(DataComponentMap.Builder components) {
		super.collectImplicitComponents(components);
		// XP is written to the item's custom data only when there is some, so an empty buffer adds
		// no custom data here.
		if (xp.liquidAmount() > 0) {
			CompoundTag liquid = new CompoundTag();
			liquid.putInt("LiquidXp", xp.liquidAmount());
			components.set(DataComponents.CUSTOM_DATA, CustomData.of(liquid));
		}
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		xp.load(input);
		workingPosition = input.read("WorkingPosition", BlockPos.CODEC).orElse(null);
		workedAt = input.getLongOr("WorkedAt", Long.MIN_VALUE);
		items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(input, items);
		// Saved indices are clamped so an out-of-range value cannot index past the arrays, and the
		// layer is rebuilt afterwards because it depends on them.
		shape = Shape.values()[Math.clamp(input.getIntOr("Shape", 0), 0, Shape.values().length - 1)];
		sizeIndex = Math.clamp(input.getIntOr("SizeIndex", 2), 0, SIZES.length - 1);
		depthIndex = Math.clamp(input.getIntOr("DepthIndex", DEPTHS.length - 1), 0, DEPTHS.length - 1);
		layer = createLayer(shape, SIZES[sizeIndex]);
		nextBlock = Math.max(0, input.getIntOr("NextBlock", 0));
		// Without a saved Running flag the quarry runs if it had progress or holds a crystal; this
		// reads the crystal slot, so it must come after the items are loaded.
		running = input.getBooleanOr("Running", nextBlock > 0 || !getItem(CRYSTAL_SLOT).isEmpty());
		pending.clear();
		// A missing PendingDrops key means an empty queue, matching saveAdditional, which omits
		// the key when nothing is pending.
		pending.addAll(input.read("PendingDrops", ItemStack.CODEC.listOf()).orElseGet(List::of));
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		xp.save(output);
		ContainerHelper.saveAllItems(output, items);
		output.putInt("Shape", shape.ordinal());
		output.putInt("SizeIndex", sizeIndex);
		output.putInt("DepthIndex", depthIndex);
		output.putInt("NextBlock", nextBlock);
		output.putBoolean("Running", running);
		if (!pending.isEmpty()) output.store("PendingDrops", ItemStack.CODEC.listOf(), pending);
	}
}
