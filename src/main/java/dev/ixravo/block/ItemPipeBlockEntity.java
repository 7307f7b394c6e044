/*
 * Runs a pipe block that carries at most one item stack at a time and moves it one pipe per
 * segment toward a destination that PipeNetworks plans. Attachments, filters and settings on each
 * face decide where the pipe pulls from. On each server tick, an empty pipe that is an extract
 * pipe or has any attachment scans its faces in turn. For each face it tries a network batch, then
 * energy, fluids, legacy milk and finally item slots. Fluids and energy go straight to an
 * endpoint, while items become cargo. A loaded pipe waits out its segment, replans if needed, then
 * inserts into the destination or hands the cargo on. Each change calls sync so that clients can
 * animate the cargo and liquid flows.
 */
package dev.ixravo.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.autocrafting.Autocrafting;
import dev.ixravo.compat.EnergyCompatibility;
import dev.ixravo.compat.FluidKinds;
import dev.ixravo.compat.TransferCompatibility;
import dev.ixravo.item.PipeAttachmentItem;
import dev.ixravo.item.PipeFilterItem;
import dev.ixravo.logistics.PipeNetworks;
import dev.ixravo.logistics.PipeSettings;
import dev.ixravo.logistics.WirelessPipeLinkItem;
import dev.ixravo.multiplayer.ChunkClaims;
import dev.ixravo.storage.StorageConnectorItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import team.reborn.energy.api.EnergyStorage;

public final class ItemPipeBlockEntity extends BlockEntity {
	/**
	 * Length in ticks of one pipe-to-pipe hand-off segment. loadAdditional also uses it as the
	 * upper clamp for segmentTicks, and a LiquidFlow lasts twice this long.
	 */
	private static final int HALF_SEGMENT_TICKS = GameplayConfig.integer("pipes.half_segment_ticks", 4, 1, 1200);
	private final EnumMap<Direction, ItemStack> attachments = new EnumMap<>(Direction.class);
	private final EnumMap<Direction, ItemStack> filters = new EnumMap<>(Direction.class);
	private final EnumMap<Direction, PipeSettings> settings = new EnumMap<>(Direction.class);
	/**
	 * Per-face rotating slot cursor, so the next item extraction starts just after the slot that
	 * last gave items.
	 */
	private final EnumMap<Direction, Integer> nextSlots = new EnumMap<>(Direction.class);
	/**
	 * Per-face destination cursor, read through destinationCursor and stepped by
	 * advanceDestination after every successful move from that face.
	 */
	private final EnumMap<Direction, Integer> nextDestinations = new EnumMap<>(Direction.class);
	/**
	 * Per-face game time before which extract skips the face; a missing entry means the face is
	 * ready.
	 */
	private final EnumMap<Direction, Long> nextExtraction = new EnumMap<>(Direction.class);
	/**
	 * Index into Direction.values() where the next extract scan begins. It is set to one past the
	 * face that succeeded, so busy faces take turns.
	 */
	private int nextFace;
	/**
	 * Duration of the current segment: HALF_SEGMENT_TICKS for hand-offs, or half the extraction
	 * interval for freshly extracted items.
	 */
	private int segmentTicks = HALF_SEGMENT_TICKS;
	private ItemStack cargo = ItemStack.EMPTY;
	private ItemStack batchPreview = ItemStack.EMPTY;
	/**
	 * Face the cargo came in by and face it will leave by. A null exit means the outgoing face for
	 * this segment is not chosen yet; renderOffset uses whichever is set.
	 */
	private Direction entrance;
	private Direction exit;
	private PipeNetworks.Endpoint destination;
	private long segmentStart;
	/**
	 * tick returns early until this game time. Failures push it ahead by 4 or 8 ticks, and filter,
	 * setting and cargo changes reset it to 0.
	 */
	private long retryAt;
	private long previewUntil;
	private LiquidFlow liquidFlow;
	/**
	 * Client-side time at which the current segment was first rendered. It is NaN until then, and
	 * loadAdditional resets it so each update restarts the animation.
	 */
	private double clientSegmentStart = Double.NaN;

	public ItemPipeBlockEntity(BlockPos pos, BlockState state) { super(ModBlocks.ITEM_PIPE_ENTITY, pos, state); }
	/**
	 * Requires the state's block to be an ItemPipeBlock, because of the cast.
	 */
	public ItemPipeBlock.Kind pipeKind() { return ((ItemPipeBlock)getBlockState().getBlock()).kind(); }
	public ItemStack attachment(Direction side) { return attachments.getOrDefault(side, ItemStack.EMPTY); }
	public ItemStack filter(Direction side) { return filters.getOrDefault(side, ItemStack.EMPTY); }
	public ItemStack realCargo() { return cargo; }
	public PipeNetworks.Endpoint destination() { return destination; }
	/**
	 * Faces without an attachment item count as tier 1.
	 */
	public int tier(Direction side) { return attachment(side).getItem() instanceof PipeAttachmentItem item ? item.tier() : 1; }
	/**
	 * Settings are parsed lazily from the attachment stack and cached. attach and detach drop the
	 * cache entry so the next call rereads the stack. Before the level is set, a registry lookup
	 * built from the built-in registries is used instead.
	 */
	public PipeSettings settings(Direction side) { return settings.computeIfAbsent(side, ignored -> PipeSettings.read(attachment(side), level != null ? level.registryAccess() : RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY))); }
	/**
	 * Writes the cached settings back onto the attachment stack so they travel with the item. It
	 * then invalidates network graphs and clears retryAt so waiting cargo replans on the next
	 * tick.
	 */
	public void settingsChanged(Direction side) {
		if (level == null || attachment(side).isEmpty()) return;
		settings(side).write(attachment(side), level.registryAccess());
		PipeNetworks.invalidate(level);
		retryAt = 0;
		sync();
	}
	// Redstone mode 0 ignores the signal, 1 requires it, anything else requires its absence.
	public boolean active(Direction side) { if (!GameplayConfig.content(attachment(side))) return false; int mode = settings(side).redstone; return mode == 0 || level != null && level.hasNeighborSignal(worldPosition) == (mode == 1); }
	/**
	 * Exact matching applies only on tier 2 or higher faces whose settings ask for it. The pipe
	 * needs a level.
	 */
	public boolean allows(Direction side, ItemStack sample) { return PipeFilterItem.allows(filter(side), sample, tier(side) >= 2 && settings(side).exact, level.registryAccess()); }
	public boolean allowsFluid(Direction side, FluidVariant fluid) { return PipeFilterItem.allowsFluid(filter(side), fluid, tier(side) >= 2 && settings(side).exact, level.registryAccess()); }
	/**
	 * -1 disables extraction on the face, and 0 marks it as an output (see isOutput). A bare
	 * extract pipe pulls 1 item per face; for example, an extract pipe with nothing on EAST gives
	 * 1, while a transport pipe with nothing there gives -1.
	 */
	public int batch(Direction side) { if (!GameplayConfig.content(attachment(side))) return -1; return attachment(side).getItem() instanceof PipeAttachmentItem item ? item.batch() : pipeKind() == ItemPipeBlock.Kind.EXTRACT ? 1 : -1; }
	/**
	 * Faces without an attachment wait 8 ticks between extractions.
	 */
	public int extractionInterval(Direction side) { return attachment(side).getItem() instanceof PipeAttachmentItem item ? item.interval() : 8; }
	public boolean extractionReady(Direction side, long now) { return now >= nextExtraction.getOrDefault(side, 0L); }
	/**
	 * merge with max keeps a longer pending delay from being shortened by an earlier deadline.
	 */
	public void delayExtraction(Direction side, long until) { nextExtraction.merge(side, until, Math::max); setChanged(); }
	public int destinationCursor(Direction side) { return nextDestinations.getOrDefault(side, 0); }
	/**
	 * Wraps at 1,000,000 to stay well inside int range; for example, 999,999 advances to 0.
	 */
	public void advanceDestination(Direction side) { nextDestinations.put(side, Math.floorMod(destinationCursor(side) + 1, 1_000_000)); setChanged(); }
	public boolean isOutput(Direction side) { return pipeKind() == ItemPipeBlock.Kind.DEPOSIT || batch(side) == 0; }
	public BlockPos connectionPos(Direction side) {
		// A wireless link resolves to its remote destination, but only on the server while the
		// face is active. Other faces use the neighbour only when chunk claims permit automation
		// there. A null result means no connection, which tick treats as a broken route.
		if (attachment(side).getItem() instanceof WirelessPipeLinkItem) return level instanceof ServerLevel world && active(side) ? WirelessPipeLinkItem.destination(world, worldPosition, attachment(side)) : null; BlockPos target = worldPosition.relative(side); return level != null && ChunkClaims.automation(level, worldPosition, target) ? target : null;
	}
	/**
	 * Transport pipes accept from any kind, and deposit pipes accept only from transport pipes.
	 * For example, extract to extract and extract to deposit are refused.
	 */
	public boolean canSendTo(ItemPipeBlock.Kind next) { return next == ItemPipeBlock.Kind.TRANSPORT || pipeKind() == ItemPipeBlock.Kind.TRANSPORT && next == ItemPipeBlock.Kind.DEPOSIT; }
	/**
	 * Only transport pipes take neighbour attachments, and only on a free face whose loaded
	 * neighbour exposes a container, tank, energy, item or fluid storage.
	 */
	public boolean canAttach(Direction side) {
		BlockPos pos = worldPosition.relative(side);
		return pipeKind() == ItemPipeBlock.Kind.TRANSPORT && level != null && level.hasChunkAt(pos) && !attachments.containsKey(side) && (level.getBlockEntity(pos) instanceof Container || level.getBlockEntity(pos) instanceof LiquidStorage || EnergyCompatibility.find(level, pos, side.getOpposite()) != null
				|| TransferCompatibility.items(level, pos, side.getOpposite()) != null || TransferCompatibility.fluids(level, pos, side.getOpposite()) != null);
	}
	public boolean attach(Direction side, PipeAttachmentItem item) { return attach(side, new ItemStack(item)); }
	/**
	 * Wireless links and wireless connectors skip the neighbour check but still need a transport
	 * pipe with a level and a free face. A single-item copy is stored, and the cached settings are
	 * dropped so they are read from the new stack.
	 */
	public boolean attach(Direction side, ItemStack stack) { if (!(stack.getItem() instanceof PipeAttachmentItem)) return false; boolean remote = stack.getItem() instanceof WirelessPipeLinkItem || stack.getItem() instanceof StorageConnectorItem connector && connector.wireless(); if (remote ? pipeKind() != ItemPipeBlock.Kind.TRANSPORT || level == null || attachments.containsKey(side) : !canAttach(side)) return false; attachments.put(side, stack.copyWithCount(1)); settings.remove(side); PipeNetworks.invalidate(level); sync(); return true; }
	public boolean applyFilter(Direction side, ItemStack stack) {
		// A filter fits only on a face with a non-wireless-link, non-connector attachment that has
		// no filter yet, and the stack must be the filter item.
		if (attachment(side).getItem() instanceof WirelessPipeLinkItem || attachment(side).getItem() instanceof StorageConnectorItem || attachment(side).isEmpty() || !filter(side).isEmpty() || !stack.is(ModItems.FILTER)) return false;
		filters.put(side, stack.copyWithCount(1)); PipeNetworks.invalidate(level); retryAt = 0; sync(); return true;
	}
	public ItemStack removeFilter(Direction side) { ItemStack removed = filters.remove(side); if (removed == null) return ItemStack.EMPTY; PipeNetworks.invalidate(level); retryAt = 0; sync(); return removed; }
	/**
	 * settingsChanged runs first so the settings are written onto the attachment before it is
	 * returned. Every per-face cursor and delay is cleared, and any filter is dropped in the world
	 * at the pipe rather than returned.
	 */
	public ItemStack detach(Direction side) { if (attachment(side).isEmpty()) return ItemStack.EMPTY; settingsChanged(side); ItemStack removed = attachments.remove(side); settings.remove(side); nextSlots.remove(side); nextExtraction.remove(side); nextDestinations.remove(side); ItemStack droppedFilter = filters.remove(side); if (droppedFilter != null && !droppedFilter.isEmpty() && level instanceof ServerLevel) Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), droppedFilter); PipeNetworks.invalidate(level); sync(); return removed; }
	/**
	 * On the server, schedules a block tick on this pipe's block one tick after the level is
	 * attached.
	 */
	@Override public void setLevel(Level level) { super.setLevel(level); if (level instanceof ServerLevel world) world.scheduleTick(worldPosition, getBlockState().getBlock(), 1); }

	void tick(ServerLevel world) {
		// Autocrafting upkeep runs before the retryAt check, so it happens every tick even while
		// the pipe is waiting.
		Autocrafting.maintain(world, this); long now = world.getGameTime();
		if (now < retryAt) return;
		if (cargo.isEmpty()) {
			if (pipeKind() == ItemPipeBlock.Kind.EXTRACT || !attachments.isEmpty()) extract(world, now);
			return;
		}
		// Cargo moves only once its current segment has fully elapsed.
		if (now < segmentStart + segmentTicks) return;
		// Replans when there is no destination, the graph from here no longer reaches the
		// destination pipe, or the destination's allowance for this cargo has dropped to zero.
		if (destination == null || !PipeNetworks.graph(world, worldPosition).reaches(destination.pipe()) || PipeNetworks.allowance(world, PipeNetworks.graph(world, worldPosition), destination, cargo, this) <= 0) {
			PipeNetworks.Plan plan = PipeNetworks.plan(world, this, null, cargo); destination = plan == null ? null : plan.destination(); exit = null;
		}
		if (destination == null) { exit = null; retryAt = now + 8; sync(); return; }
		// First half of a pipe visit: the exit is chosen and a fresh segment starts with no
		// entrance, so the item animates from the centre to the exit before it actually moves next
		// time.
		if (exit == null) {
			// At the destination pipe, the exit is the destination's own side; elsewhere it is the
			// graph's first step toward that pipe.
			exit = destination.pipe().equals(worldPosition) ? destination.side() : PipeNetworks.graph(world, worldPosition).firstSteps().get(destination.pipe());
			if (exit == null) { destination = null; retryAt = now + 4; return; }
			entrance = null; segmentStart = now; sync(); return;
		}
		// Delivers at most the allowance. For example, with cargo 16, allowance 10 and 2 left over
		// by the insert, cargo shrinks by 8 to 8, and the destination is cleared so the remainder
		// replans.
		if (destination.pipe().equals(worldPosition) && exit == destination.side()) {
			int allowed = PipeNetworks.allowance(world, PipeNetworks.graph(world, worldPosition), destination, cargo, this);
			if (allowed > 0) {
				ItemStack offered = cargo.copyWithCount(Math.min(allowed, cargo.getCount())); ItemStack remainder = TransferCompatibility.insert(destination.items(world), offered); cargo.shrink(offered.getCount() - remainder.getCount());
			}
			if (!cargo.isEmpty()) destination = null;
		} else {
			BlockPos nextPos = connectionPos(exit); ItemPipeBlockEntity next = nextPos == null ? null : at(world, nextPos);
			// The hand-off needs an empty next pipe of a kind this one may feed. If the next pipe
			// is busy, the cargo simply stays and retries on the next tick.
			if (next != null && next.cargo.isEmpty() && canSendTo(next.pipeKind())) { next.accept(cargo, exit.getOpposite(), now, HALF_SEGMENT_TICKS, destination); cargo = ItemStack.EMPTY; }
			else if (next == null) destination = null;
		}
		// Backdating segmentStart by one segment lets the next tick act immediately instead of
		// waiting again. Clearing exit makes it choose a fresh exit, and an emptied pipe tries
		// extraction on the same tick.
		exit = null; entrance = null; segmentStart = now - segmentTicks; if (cargo.isEmpty()) { destination = null; if (pipeKind() == ItemPipeBlock.Kind.EXTRACT || !attachments.isEmpty()) extract(world, now); } sync();
	}

	/**
	 * Returns the pipe only when that face has a positive batch and is active.
	 */
	static ItemPipeBlockEntity extractAt(ServerLevel world, BlockPos pos, Direction source) { ItemPipeBlockEntity pipe = at(world, pos); return pipe != null && pipe.batch(source) > 0 && pipe.active(source) ? pipe : null; }
	boolean canAcceptMachineOutput(ServerLevel world, Direction from, ItemStack stack) { return cargo.isEmpty() && active(from) && extractionReady(from, world.getGameTime()) && allows(from, stack) && PipeNetworks.plan(world, this, from, stack) != null; }
	/**
	 * Splits the accepted items off the given stack and returns the rest. For example, a 64 stack
	 * with plan amount 20 on a transport face with batch 16 takes 16 and returns 48; extract pipes
	 * skip the batch limit.
	 */
	ItemStack acceptMachineOutput(ServerLevel world, Direction from, ItemStack stack) {
		if (!canAcceptMachineOutput(world, from, stack)) return stack; PipeNetworks.Plan plan = PipeNetworks.plan(world, this, from, stack); if (plan == null) return stack;
		int count = Math.min(plan.amount(), Math.min(stack.getCount(), pipeKind() == ItemPipeBlock.Kind.EXTRACT ? stack.getCount() : batch(from))); if (count > 0) { acceptExtraction(stack.split(count), from, world.getGameTime(), plan.destination()); advanceDestination(from); }
		return stack;
	}

	private void extract(ServerLevel world, long now) {
		Direction[] faces = Direction.values();
		// Scans every face at most once, starting at nextFace and wrapping around.
		for (int offset = 0; offset < faces.length; offset++) {
			int index = (nextFace + offset) % faces.length;
			Direction face = faces[index];
			int batch = batch(face);
			if (batch <= 0 || !active(face) || !extractionReady(face, now)) continue;
			// A network batch takes priority, and success ends the scan for this tick.
			if (PipeNetworks.tryBatch(world, this, face)) { nextFace = (index + 1) % faces.length; return; }
			// The delay is set before the direct attempts, so a face that reaches this point waits
			// its interval whether or not anything moves.
			delayExtraction(face, now + extractionInterval(face));
			BlockPos sourcePos = worldPosition.relative(face); if (!ChunkClaims.automation(world, worldPosition, sourcePos)) continue;
			EnergyStorage energy = EnergyCompatibility.find(world, sourcePos, face.getOpposite()); if (energy != null && transferEnergy(world, face, energy, batch)) { nextFace = (index + 1) % faces.length; return; }
			Storage<FluidVariant> fluids = TransferCompatibility.fluids(world, sourcePos, face.getOpposite());
			if (fluids != null && transferFluid(world, face, fluids)) { nextFace = (index + 1) % faces.length; return; }
			// Legacy tanks: milk is moved directly when no fluid variant exists for it.
			if (world.hasChunkAt(sourcePos) && world.getBlockEntity(sourcePos) instanceof LiquidStorage legacy) {
				if (legacy.liquidType() == TankBlockEntity.Liquid.MILK && FluidKinds.variant(TankBlockEntity.Liquid.MILK).isBlank() && transferMilk(world, face, legacy)) { nextFace = (index + 1) % faces.length; return; }
				// A legacy tank that is not also a container offers no item slots, so item
				// extraction is skipped for it.
				if (!(legacy instanceof Container)) continue;
			}
			Storage<ItemVariant> input = TransferCompatibility.items(world, sourcePos, face.getOpposite()); if (input == null) continue;
			ArrayList<StorageView<ItemVariant>> views = new ArrayList<>(); input.iterator().forEachRemaining(views::add);
			// floorMod keeps the saved cursor valid when the number of slots has shrunk since it
			// was stored.
			int start = views.isEmpty() ? 0 : Math.floorMod(nextSlots.getOrDefault(face, 0), views.size());
			for (int step = 0; step < views.size(); step++) {
				int slot = (start + step) % views.size(); StorageView<ItemVariant> view = views.get(slot); if (view.isResourceBlank() || view.getAmount() == 0) continue;
				// The sample size is the smallest of batch, the item's default max stack and the
				// slot amount; for example, batch 16 with 5 stone in the slot gives 5.
				ItemStack sample = view.getResource().toStack((int)Math.min(batch, Math.min(view.getResource().getItem().getDefaultMaxStackSize(), view.getAmount()))); if (!allows(face, sample)) continue;
				PipeNetworks.Plan plan = PipeNetworks.plan(world, this, face, sample); if (plan == null) continue;
				try (Transaction transaction = Transaction.openOuter()) {
					// The amount is capped by the plan. A zero move leaves the transaction
					// uncommitted, so closing it aborts, and only committed items become cargo.
					long moved = view.extract(view.getResource(), Math.min(sample.getCount(), plan.amount()), transaction); if (moved == 0) continue; transaction.commit(); nextSlots.put(face, (slot + 1) % views.size()); nextFace = (index + 1) % faces.length; acceptExtraction(sample.copyWithCount((int)moved), face, now, plan.destination()); advanceDestination(face); return;
				}
			}
		}
	}

	private List<PipeNetworks.Endpoint> destinations(ServerLevel world, Direction source, Predicate<PipeNetworks.Endpoint> eligible) {
		// Keeps the endpoints that pass eligible, in network order, rotated per source face so
		// repeated moves spread across destinations.
		PipeNetworks.Graph graph = PipeNetworks.graph(world, worldPosition); return PipeNetworks.rotateGroup(world, PipeNetworks.ordered(world, graph, eligible), this, source);
	}
	private boolean transferFluid(ServerLevel world, Direction face, Storage<FluidVariant> source) {
		// An endpoint qualifies when its delivery mode is 0, it has a fluid storage other than the
		// source, and some source fluid passes both filters and is accepted by a simulated insert
		// of up to 81,000 droplets, which is one bucket.
		for (PipeNetworks.Endpoint endpoint : destinations(world, face, e -> { ItemPipeBlockEntity pipe = e.connection(world); if (pipe.settings(e.side()).deliveryMode(pipe.tier(e.side())) != 0) return false; Storage<FluidVariant> target = TransferCompatibility.fluids(world, e.inventory(), e.side().getOpposite()); if (target == null || target == source) return false; for (StorageView<FluidVariant> view : source.nonEmptyViews()) if (allowsFluid(face, view.getResource()) && pipe.allowsFluid(e.side(), view.getResource()) && StorageUtil.simulateInsert(target, view.getResource(), Math.min(view.getAmount(), 81_000), null) > 0) return true; return false; })) {
			ItemPipeBlockEntity pipe = endpoint.connection(world); Storage<FluidVariant> target = TransferCompatibility.fluids(world, endpoint.inventory(), endpoint.side().getOpposite()); if (target == null || source == target) continue;
			for (StorageView<FluidVariant> view : source.nonEmptyViews()) {
				FluidVariant resource = view.getResource(); if (!allowsFluid(face, resource) || !pipe.allowsFluid(endpoint.side(), resource)) continue;
				// Moves up to one bucket of a single fluid, then records a flow along the route
				// for rendering. The first committed move ends the call.
				try (Transaction transaction = Transaction.openOuter()) { long moved = StorageUtil.move(source, target, resource::equals, 81_000, transaction); if (moved <= 0) continue; transaction.commit(); flow(world, face, endpoint, FluidKinds.kind(resource), resource); advanceDestination(face); return true; }
			}
		}
		return false;
	}
	private boolean transferEnergy(ServerLevel world, Direction face, EnergyStorage source, int limit) {
		// Needs the pipe_electricity feature and a non-empty source. The limit passed in is the
		// face's batch.
		if (!GameplayConfig.feature("pipe_electricity") || source.getAmount() == 0) return false;
		// Eligibility is probed inside a transaction that is never committed, so the test insert
		// is rolled back when it closes.
		for (PipeNetworks.Endpoint endpoint : destinations(world, face, e -> { EnergyStorage target = EnergyCompatibility.find(world, e.inventory(), e.side().getOpposite()); if (target == null || target == source) return false; try (Transaction transaction = Transaction.openOuter()) { return target.insert(Math.min(limit, source.getAmount()), transaction) > 0; } })) {
			EnergyStorage target = EnergyCompatibility.find(world, endpoint.inventory(), endpoint.side().getOpposite()); if (target != null && EnergyCompatibility.move(source, target, limit) > 0) { advanceDestination(face); return true; }
		}
		return false;
	}
	private boolean transferMilk(ServerLevel world, Direction face, LiquidStorage source) {
		// Milk is filtered as if it were a milk bucket item, on both the source and the
		// destination face.
		if (!allows(face, new ItemStack(Items.MILK_BUCKET))) return false;
		for (PipeNetworks.Endpoint endpoint : destinations(world, face, e -> { ItemPipeBlockEntity pipe = e.connection(world); return pipe.settings(e.side()).deliveryMode(pipe.tier(e.side())) == 0; })) {
			if (!world.hasChunkAt(endpoint.inventory())) continue; BlockEntity target = world.getBlockEntity(endpoint.inventory()); ItemPipeBlockEntity pipe = endpoint.connection(world);
			// Moves up to 1000 per call through the legacy tank API and renders the flow with a
			// blank fluid variant.
			if (target instanceof LiquidStorage storage && pipe.allows(endpoint.side(), new ItemStack(Items.MILK_BUCKET)) && source.transferLiquidTo(storage, 1000) > 0) { flow(world, face, endpoint, TankBlockEntity.Liquid.MILK, FluidVariant.blank()); advanceDestination(face); return true; }
		}
		return false;
	}
	// Marks every pipe on the route to the destination with a short-lived liquid flow for rendering.
	private void flow(ServerLevel world, Direction source, PipeNetworks.Endpoint destination, TankBlockEntity.Liquid liquid, FluidVariant resource) {
		ArrayList<BlockPos> path = new ArrayList<>(); BlockPos cursor = worldPosition; HashSet<BlockPos> seen = new HashSet<>();
		// seen stops the walk on loops and ROUTE_LIMIT caps its length; the walk ends at the
		// destination pipe or at the first missing step, pipe or connection.
		while (seen.add(cursor) && path.size() < PipeNetworks.ROUTE_LIMIT) { path.add(cursor); if (cursor.equals(destination.pipe())) break; Direction first = PipeNetworks.graph(world, cursor).firstSteps().get(destination.pipe()); if (first == null) break; ItemPipeBlockEntity node = at(world, cursor); if (node == null) break; BlockPos next = node.connectionPos(first); if (next == null) break; cursor = next; }
		Direction incoming = source;
		// The last pipe leaves by the destination side, and each later pipe enters by the face
		// opposite the previous pipe's outgoing face.
		for (int index = 0; index < path.size(); index++) { BlockPos pos = path.get(index); ItemPipeBlockEntity pipe = at(world, pos); if (pipe == null) break; Direction outgoing = index + 1 < path.size() ? PipeNetworks.graph(world, pos).firstSteps().get(destination.pipe()) : destination.side(); pipe.liquidFlow = new LiquidFlow(liquid, resource, incoming, outgoing, world.getGameTime()); pipe.sync(); incoming = outgoing.getOpposite(); }
	}
	/**
	 * Returns null when the chunk is unloaded, the block entity is not a pipe, or the pipe's
	 * content is disabled by config.
	 */
	public static ItemPipeBlockEntity at(ServerLevel world, BlockPos pos) { return world.hasChunkAt(pos) && world.getBlockEntity(pos) instanceof ItemPipeBlockEntity pipe && GameplayConfig.content(pipe.getBlockState()) ? pipe : null; }
	/**
	 * Extracted items move at half the extraction interval, at least 1 tick; for example, interval
	 * 8 gives 4 ticks and interval 1 gives 1.
	 */
	private void acceptExtraction(ItemStack stack, Direction from, long now, PipeNetworks.Endpoint target) { delayExtraction(from, now + extractionInterval(from)); accept(stack, from, now, Math.max(1, extractionInterval(from) / 2), target); }
	private void accept(ItemStack stack, Direction from, long now, int ticks, PipeNetworks.Endpoint target) { cargo = stack; destination = target; entrance = from; exit = null; segmentStart = now; segmentTicks = ticks; retryAt = 0; sync(); }
	/**
	 * The preview shows a single item for 8 ticks and needs a level.
	 */
	public void batchPulse(ItemStack sample) { batchPreview = sample.copyWithCount(1); previewUntil = level.getGameTime() + 8; sync(); }
	private void sync() { setChanged(); if (level instanceof ServerLevel world) world.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS); }
	public ItemStack cargo() { return cargo.isEmpty() && level != null && level.getGameTime() < previewUntil ? batchPreview : cargo; }
	/**
	 * Slides from the centre toward the exit, or from the entrance to the centre. For example,
	 * exit EAST, segmentTicks 4 and 2 ticks elapsed give fraction .5 and offset .25 east.
	 */
	public Vec3 renderOffset(double time) {
		Direction side = exit != null ? exit : entrance; if (side == null) return Vec3.ZERO;
		if (Double.isNaN(clientSegmentStart)) clientSegmentStart = time;
		double fraction = Math.clamp((time - clientSegmentStart) / segmentTicks, 0, 1), offset = .5 * (exit != null ? fraction : 1 - fraction);
		return new Vec3(side.getStepX() * offset, side.getStepY() * offset, side.getStepZ() * offset);
	}
	@Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
	/**
	 * Flow and preview keys are added only here, and only while still running, so clients receive
	 * them but saveAdditional never writes them to disk.
	 */
	@Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { CompoundTag tag = saveWithoutMetadata(registries); if (liquidFlow != null && level != null && liquidFlow.progress(level.getGameTime()) < 1) { tag.putString("FlowLiquid", liquidFlow.liquid().name()); tag.store("FlowVariant", FluidVariant.CODEC, registries.createSerializationContext(NbtOps.INSTANCE), liquidFlow.variant()); tag.store("FlowIn", Direction.CODEC, liquidFlow.incoming()); tag.store("FlowOut", Direction.CODEC, liquidFlow.outgoing()); tag.putLong("FlowStart", liquidFlow.start()); } if (level != null && level.getGameTime() < previewUntil) { tag.store("BatchPreview", ItemStack.CODEC, registries.createSerializationContext(NbtOps.INSTANCE), batchPreview); tag.putLong("PreviewUntil", previewUntil); } return tag; }

	@Override protected void loadAdditional(ValueInput input) {
		// All per-face state is rebuilt from input. nextFace is wrapped into 0..5, and
		// segmentTicks is clamped to 1..HALF_SEGMENT_TICKS.
		super.loadAdditional(input); settings.clear(); attachments.clear(); filters.clear(); nextSlots.clear(); nextDestinations.clear(); nextExtraction.clear(); nextFace = Math.floorMod(input.getIntOr("NextFace", 0), 6); segmentTicks = Math.clamp(input.getIntOr("SegmentTicks", HALF_SEGMENT_TICKS), 1, HALF_SEGMENT_TICKS);
		// Only attachment items are accepted, and filters are read only for faces that have an
		// attachment. Each is stored as a single-item copy.
		for (Direction side : Direction.values()) { nextSlots.put(side, Math.max(0, input.getIntOr("NextSlot_" + side.getName(), 0))); nextDestinations.put(side, Math.floorMod(input.getIntOr("NextDest_" + side.getName(), 0), 1_000_000)); nextExtraction.put(side, input.getLongOr("NextExtraction_" + side.getName(), 0)); input.read("Attachment_" + side.getName(), ItemStack.CODEC).filter(stack -> stack.getItem() instanceof PipeAttachmentItem).ifPresent(stack -> attachments.put(side, stack.copyWithCount(1))); if (attachments.containsKey(side)) input.read("Filter_" + side.getName(), ItemStack.CODEC).filter(stack -> stack.is(ModItems.FILTER)).ifPresent(stack -> filters.put(side, stack.copyWithCount(1))); }
		// A destination needs both pipe and side, or it stays null. An unknown liquid name
		// discards the flow, and a missing variant falls back to the liquid's default. Network
		// graphs are invalidated on the server.
		cargo = input.read("Cargo", ItemStack.CODEC).orElse(ItemStack.EMPTY); entrance = input.read("Entrance", Direction.CODEC).orElse(null); exit = input.read("Exit", Direction.CODEC).orElse(null); segmentStart = input.getLongOr("SegmentStart", 0); Optional<BlockPos> target = input.read("DestinationPipe", BlockPos.CODEC); Optional<Direction> side = input.read("DestinationSide", Direction.CODEC); destination = target.isPresent() && side.isPresent() ? new PipeNetworks.Endpoint(target.get(), side.get()) : null; clientSegmentStart = Double.NaN; liquidFlow = null; Optional<Direction> from = input.read("FlowIn", Direction.CODEC), to = input.read("FlowOut", Direction.CODEC); if (from.isPresent() && to.isPresent()) try { TankBlockEntity.Liquid liquid = TankBlockEntity.Liquid.valueOf(input.getStringOr("FlowLiquid", "EMPTY")); liquidFlow = new LiquidFlow(liquid, input.read("FlowVariant", FluidVariant.CODEC).orElse(FluidKinds.variant(liquid)), from.get(), to.get(), input.getLongOr("FlowStart", 0)); } catch (IllegalArgumentException ignored) {} batchPreview = input.read("BatchPreview", ItemStack.CODEC).orElse(ItemStack.EMPTY); previewUntil = input.getLongOr("PreviewUntil", 0); if (level instanceof ServerLevel) PipeNetworks.invalidate(level); }
	@Override protected void saveAdditional(ValueOutput output) {
		// Cargo, segment and destination keys are written only while carrying cargo, so an empty
		// pipe loads with EMPTY cargo and null faces.
		super.saveAdditional(output); attachments.forEach((side, stack) -> output.store("Attachment_" + side.getName(), ItemStack.CODEC, stack)); filters.forEach((side, stack) -> output.store("Filter_" + side.getName(), ItemStack.CODEC, stack)); nextSlots.forEach((side, value) -> output.putInt("NextSlot_" + side.getName(), value)); nextDestinations.forEach((side, value) -> output.putInt("NextDest_" + side.getName(), value)); nextExtraction.forEach((side, value) -> output.putLong("NextExtraction_" + side.getName(), value)); output.putInt("NextFace", nextFace); if (!cargo.isEmpty()) { output.putInt("SegmentTicks", segmentTicks); output.store("Cargo", ItemStack.CODEC, cargo); output.storeNullable("Entrance", Direction.CODEC, entrance); output.storeNullable("Exit", Direction.CODEC, exit); output.putLong("SegmentStart", segmentStart); if (destination != null) { output.store("DestinationPipe", BlockPos.CODEC, destination.pipe()); output.store("DestinationSide", Direction.CODEC, destination.side()); } }
	}
	/**
	 * Before removal, drops the cargo, every attachment (with its settings written back first) and
	 * every filter at the pipe's position, then clears the maps.
	 */
	@Override public void preRemoveSideEffects(BlockPos pos, BlockState state) { if (!(level instanceof ServerLevel)) return; PipeNetworks.invalidate(level); if (!cargo.isEmpty()) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), cargo); cargo = ItemStack.EMPTY; for (Direction side : Direction.values()) { if (!attachment(side).isEmpty()) settingsChanged(side); if (!attachment(side).isEmpty()) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), attachment(side)); if (!filter(side).isEmpty()) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), filter(side)); } attachments.clear(); filters.clear(); settings.clear(); }
	/**
	 * progress runs from 0 to 1 over two half-segments. offset moves from the incoming face to the
	 * centre, then out to the outgoing face; for example, with HALF_SEGMENT_TICKS 4, 2 ticks in
	 * gives progress .25 at distance .25 toward the incoming face.
	 */
	public record LiquidFlow(TankBlockEntity.Liquid liquid, FluidVariant variant, Direction incoming, Direction outgoing, long start) { public double progress(double time) { return (time - start) / (2D * HALF_SEGMENT_TICKS); } public Vec3 offset(double progress) { Direction side = progress < .5 ? incoming : outgoing; double distance = Math.abs(progress - .5); return new Vec3(side.getStepX() * distance, side.getStepY() * distance, side.getStepZ() * distance); } }
	public LiquidFlow liquidFlow() { return liquidFlow; }
}
