/*
 * Routes items through connected item pipes. graph walks the pipe network breadth-first from a
 * source pipe and records, for each pipe it reaches, the first direction taken from the source,
 * along with every output side and batch input side it finds. plan filters those outputs by
 * inventory identity and allowance, sorts them by overflow and priority, can rotate equal-ranked
 * groups, and picks the first one. tryBatch instead pulls a full set of template items from the
 * network's inputs into one batch destination inside a single transfer transaction. Graphs are
 * cached per level for CACHE_TICKS ticks, batch retry deadlines are kept per level per endpoint,
 * and invalidate clears both.
 */
package dev.ixravo.logistics;

import dev.ixravo.GameplayConfig;
import dev.ixravo.block.DoppelChestBlockEntity;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.block.StorageChestBlockEntity;
import dev.ixravo.compat.TransferCompatibility;
import dev.ixravo.multiplayer.ChunkClaims;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class PipeNetworks {
    /**
     * Caps how many pipe positions, the source included, one graph walk may record; once the step
     * map holds this many, further neighbours are ignored.
     */
    public static final int ROUTE_LIMIT = GameplayConfig.integer("pipes.route_limit", 512, 1, 4096);
    /**
     * How long a built graph stays valid, in game ticks, counted from the tick it was built.
     */
    private static final int CACHE_TICKS = GameplayConfig.integer("pipes.network_cache_ticks", 20, 1, 200);
    /**
     * Cooldown placed on a batch destination before it is tried again after an attempt that did
     * not complete.
     */
    private static final int BATCH_RETRY_TICKS = GameplayConfig.integer("pipes.batch_retry_ticks", 20, 1, 200);
    /**
     * Keyed weakly by level so an unloaded level's graphs can be collected; the inner maps are
     * keyed by source pipe position.
     */
    private static final Map<ServerLevel, Map<BlockPos, Graph>> CACHES = new WeakHashMap<>();
    /**
     * Per level, the game time before which tryBatch skips each batch destination endpoint.
     */
    private static final Map<ServerLevel, Map<Endpoint, Long>> BATCH_RETRIES = new WeakHashMap<>();

    /**
     * A side of a pipe facing an inventory; the inventory sits at the neighbouring block in that
     * direction.
     */
    public record Endpoint(BlockPos pipe, Direction side) {
        public BlockPos inventory() { return pipe.relative(side); }
        public ItemPipeBlockEntity connection(ServerLevel world) {
            return ItemPipeBlockEntity.at(world, pipe);
        }
        /**
         * Looks up item storage through the inventory's side facing back toward the pipe, but only
         * when chunk claims allow automation between the two; otherwise it returns null, which
         * every caller here treats as no storage.
         */
        public Storage<ItemVariant> items(ServerLevel world) {
            return ChunkClaims.automation(world, pipe, inventory())
                    ? TransferCompatibility.items(world, inventory(), side.getOpposite())
                    : null;
        }
    }

    /**
     * The chosen destination and the number of items it will accept, as computed by allowance.
     */
    public record Plan(Endpoint destination, int amount) {}
    /**
     * firstSteps maps every reached position to the direction leaving the source toward it (null
     * for the source itself); its keys are in discovery order, which is also the order of outputs
     * and inputs.
     */
    public record Graph(long expires, Map<BlockPos, Direction> firstSteps, List<Endpoint> outputs, List<Endpoint> inputs) {
        public boolean reaches(BlockPos pos) { return firstSteps.containsKey(pos); }
    }

    private PipeNetworks() {}

    /**
     * Drops all cached graphs and retry deadlines for a server level, so the next graph call walks
     * the network again; client levels are ignored.
     */
    public static void invalidate(Level level) {
        if (level instanceof ServerLevel server) {
            Map<BlockPos, Graph> graphs = CACHES.get(server);
            if (graphs != null) graphs.clear();
            Map<Endpoint, Long> retries = BATCH_RETRIES.get(server);
            if (retries != null) retries.clear();
        }
    }

    public static Graph graph(ServerLevel world, BlockPos source) {
        // Reuses a cached graph while its expiry is still ahead of the current game time.
        Map<BlockPos, Graph> cache = CACHES.computeIfAbsent(world, ignored -> new LinkedHashMap<>());
        Graph cached = cache.get(source);
        if (cached != null && cached.expires() > world.getGameTime()) return cached;
        Map<BlockPos, Direction> steps = new LinkedHashMap<>();
        List<Endpoint> outputs = new ArrayList<>();
        List<Endpoint> inputs = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The source is seeded with a null first step so its direct neighbours record the side
        // used to leave it.
        steps.put(source, null);
        queue.add(source);
        while (!queue.isEmpty()) {
            BlockPos current = queue.remove();
            ItemPipeBlockEntity pipe = ItemPipeBlockEntity.at(world, current);
            // Positions without a pipe entity are dequeued but contribute nothing.
            if (pipe == null) continue;
            for (Direction side : Direction.values()) {
                // Sides are collected for every visited pipe, even when the route limit stops
                // further expansion.
                if (pipe.isOutput(side)) outputs.add(new Endpoint(current, side));
                if (pipe.batch(side) > 0) inputs.add(new Endpoint(current, side));
                BlockPos neighborPos = pipe.connectionPos(side);
                if (neighborPos == null) continue;
                ItemPipeBlockEntity neighbor = ItemPipeBlockEntity.at(world, neighborPos);
                // A neighbour is followed only if it is a pipe this pipe can send to, has not been
                // seen, and the route limit has not been reached.
                if (neighbor == null || !pipe.canSendTo(neighbor.pipeKind())
                        || steps.containsKey(neighborPos) || steps.size() >= ROUTE_LIMIT) continue;
                // Neighbours of the source take the side just used; deeper pipes inherit their
                // parent's first step, so a pipe three hops east and then north of the source
                // still maps to EAST.
                steps.put(neighborPos, steps.get(current) == null ? side : steps.get(current));
                queue.add(neighborPos);
            }
        }
        Graph graph = new Graph(world.getGameTime() + CACHE_TICKS,
                Collections.unmodifiableMap(steps), List.copyOf(outputs), List.copyOf(inputs));
        // Evicts the earliest-inserted source once 256 graphs are cached; a rebuilt key keeps its
        // original insertion slot in the LinkedHashMap.
        if (cache.size() >= 256) cache.remove(cache.keySet().iterator().next());
        // Stored under an immutable copy so a mutable position passed in cannot change the key
        // later.
        cache.put(source.immutable(), graph);
        return graph;
    }

    // Returns a key shared by every position exposing the same inventory: a storage chest and its
    // mirrors, or both halves of a double chest.
    public static Object inventoryIdentity(ServerLevel world, BlockPos pos) {
        // Unloaded positions are keyed by their own position, without looking up a block entity.
        if (!world.hasChunkAt(pos)) return pos;
        BlockEntity entity = world.getBlockEntity(pos);
        // A mirror resolves to its source chest entity, so it shares that object as its key; a
        // mirror with no source falls back to its position.
        if (entity instanceof DoppelChestBlockEntity mirror) {
            StorageChestBlockEntity source = mirror.source(null);
            return source == null ? pos : source;
        }
        if (entity instanceof StorageChestBlockEntity chest) return chest;
        BlockState state = world.getBlockState(pos);
        // Both halves of a double vanilla chest return the smaller of the two positions under
        // BlockPos ordering, so they share one key.
        if (state.getBlock() instanceof ChestBlock && state.hasProperty(ChestBlock.TYPE)
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            BlockPos other = ChestBlock.getConnectedBlockPos(pos, state);
            return pos.compareTo(other) < 0 ? pos : other;
        }
        return pos;
    }

    /**
     * Keeps graph outputs whose pipe is present, whose side is active and that pass eligible, then
     * sorts them: non-overflow sides before overflow sides, and higher priority first within each
     * group. List.sort is stable, so ties stay in discovery order.
     */
    public static List<Endpoint> ordered(ServerLevel world, Graph graph, Predicate<Endpoint> eligible) {
        List<Endpoint> eligibleOutputs = new ArrayList<>();
        for (Endpoint output : graph.outputs()) {
            ItemPipeBlockEntity pipe = output.connection(world);
            if (pipe != null && pipe.active(output.side()) && eligible.test(output)) eligibleOutputs.add(output);
        }
        eligibleOutputs.sort(Comparator
                .comparing((Endpoint entry) -> entry.connection(world).settings(entry.side())
                        .overflow(entry.connection(world).tier(entry.side())))
                .thenComparing(Comparator.comparingInt((Endpoint entry) ->
                        entry.connection(world).settings(entry.side()).priority(entry.connection(world).tier(entry.side()))).reversed()));
        return eligibleOutputs;
    }

    // Each run of endpoints sharing a priority and overflow class is rotated by the origin side's
    // cursor; the order between classes is kept.
    public static List<Endpoint> rotateGroup(ServerLevel world, List<Endpoint> ordered, ItemPipeBlockEntity from, Direction fromSide) {
        // Returns the list unrotated if it has fewer than two entries, if the sending side is
        // below tier 2, or if round robin is off.
        if (ordered.size() < 2 || from.tier(fromSide) < 2 || !from.settings(fromSide).roundRobin) return ordered;
        List<Endpoint> result = new ArrayList<>();
        for (int start = 0; start < ordered.size();) {
            int end = start + 1;
            Endpoint first = ordered.get(start);
            ItemPipeBlockEntity firstPipe = first.connection(world);
            PipeSettings firstSettings = firstPipe.settings(first.side());
            int priority = firstSettings.priority(firstPipe.tier(first.side()));
            boolean overflow = firstSettings.overflow(firstPipe.tier(first.side()));
            // Because the input is sorted, equal classes are contiguous, so a run ends at the
            // first entry that differs.
            while (end < ordered.size()) {
                Endpoint next = ordered.get(end);
                ItemPipeBlockEntity pipe = next.connection(world);
                PipeSettings settings = pipe.settings(next.side());
                if (settings.priority(pipe.tier(next.side())) != priority
                        || settings.overflow(pipe.tier(next.side())) != overflow) break;
                end++;
            }
            // floorMod keeps the offset in range even for a negative cursor; for example, a run A,
            // B, C with cursor 4 has offset 1 and becomes B, C, A.
            int size = end - start, offset = Math.floorMod(from.destinationCursor(fromSide), size);
            for (int i = 0; i < size; i++) result.add(ordered.get(start + (i + offset) % size));
            start = end;
        }
        return result;
    }

    /**
     * Returns null when no output can take any of the stack.
     */
    public static Plan plan(ServerLevel world, ItemPipeBlockEntity source, Direction sourceSide, ItemStack stack) {
        Graph graph = graph(world, source.getBlockPos());
        // With no source side there is no source inventory, so no output is excluded by identity
        // and no rotation happens.
        Object sourceInventory = sourceSide == null ? null : inventoryIdentity(world, source.getBlockPos().relative(sourceSide));
        // Excludes outputs that feed back into the inventory the stack came from, and outputs
        // whose allowance is zero.
        List<Endpoint> ordered = ordered(world, graph, e -> !Objects.equals(sourceInventory,
                inventoryIdentity(world, e.inventory())) && allowance(world, graph, e, stack, source) > 0);
        if (sourceSide != null) ordered = rotateGroup(world, ordered, source, sourceSide);
        if (ordered.isEmpty()) return null;
        Endpoint destination = ordered.getFirst();
        // Allowance is computed again for the chosen endpoint to fill in the plan's amount.
        return new Plan(destination, allowance(world, graph, destination, stack, source));
    }

    /**
     * Number of items from stack the destination would accept now, found by simulated insertion; 0
     * for a missing, inactive, non-output, filtered or batch-mode side, or when storage is absent.
     */
    public static int allowance(ServerLevel world, Graph graph, Endpoint destination,
            ItemStack stack, ItemPipeBlockEntity ownCargo) {
        ItemPipeBlockEntity pipe = destination.connection(world);
        if (pipe == null || !pipe.isOutput(destination.side()) || !pipe.active(destination.side())
                || !pipe.allows(destination.side(), stack)) return 0;
        PipeSettings settings = pipe.settings(destination.side());
        int mode = settings.deliveryMode(pipe.tier(destination.side()));
        if (mode == PipeSettings.BATCH) return 0; // batch destinations are only filled by tryBatch
        Storage<ItemVariant> items = destination.items(world); if (items == null) return 0;
        // NORMAL mode is bounded only by the stack size and the storage's free space.
        long limit = stack.getCount();
        // STOCK mode tops the inventory up to the largest quantity among the matching templates;
        // the template used for counting is the last matching slot.
        if (mode == PipeSettings.STOCK) {
            int required = 0; ItemStack template = ItemStack.EMPTY;
            for (int i = 0; i < PipeSettings.TEMPLATE_SLOTS; i++)
                if (settings.matches(settings.templates[i], stack, pipe.tier(destination.side()))) {
                    required = Math.max(required, settings.quantities[i]); template = settings.templates[i];
                }
            if (required == 0) return 0;
            long present = 0;
            // Counts matching items already held in the inventory.
            for (StorageView<ItemVariant> view : items.nonEmptyViews())
                if (settings.matches(template, view.getResource().toStack(), pipe.tier(destination.side())))
                    present += view.getAmount();
            // Count matching cargo already moving toward the same inventory.
            Object targetInventory = inventoryIdentity(world, destination.inventory());
            // Scans pipes in the graph for matching cargo headed to the same inventory identity;
            // ownCargo is skipped so the stack being routed is not counted against itself.
            for (BlockPos pos : graph.firstSteps().keySet()) {
                ItemPipeBlockEntity moving = ItemPipeBlockEntity.at(world, pos);
                if (moving != null && moving != ownCargo && moving.destination() != null && !moving.realCargo().isEmpty()
                        && Objects.equals(targetInventory, inventoryIdentity(world, moving.destination().inventory()))
                        && settings.matches(template, moving.realCargo(), pipe.tier(destination.side())))
                    present += moving.realCargo().getCount();
            }
            // For example, required 64, 40 present and a stack of 32 give min(32, 24) = 24; a
            // surplus clamps to zero and the method returns 0.
            limit = Math.min(limit, Math.max(0, required - present));
        }
        if (limit <= 0) return 0;
        // Simulation only; the storage is left unchanged.
        return (int) StorageUtil.simulateInsert(items, ItemVariant.of(stack), limit, null);
    }

    /**
     * A merged template and the total count wanted of it.
     */
    private record Requirement(ItemStack sample, int count) {}
    /**
     * One extraction made inside the transaction, replayed into the destination afterwards.
     */
    private record Taken(ItemVariant resource, long count) {}

    // Gathers every batch requirement from the graph's inputs and moves it into the destination in
    // one transaction; any shortfall rolls the whole transfer back.
    public static boolean tryBatch(ServerLevel world, ItemPipeBlockEntity source, Direction sourceSide) {
        // Only sides at tier 3 or above may trigger batches, and batch destinations also need tier
        // 3.
        if (source.tier(sourceSide) < PipeSettings.EMBLAZONED) return false;
        Graph graph = graph(world, source.getBlockPos());
        List<Endpoint> ordered = rotateGroup(world, ordered(world, graph, entry -> {
            ItemPipeBlockEntity pipe = entry.connection(world);
            return pipe.tier(entry.side()) >= PipeSettings.EMBLAZONED
                    && pipe.settings(entry.side()).deliveryMode(pipe.tier(entry.side())) == PipeSettings.BATCH;
        }), source, sourceSide);
        // Expired deadlines are pruned only once the map exceeds 4096 entries.
        Map<Endpoint, Long> retries = BATCH_RETRIES.computeIfAbsent(world, ignored -> new HashMap<>());
        if (retries.size() > 4096) retries.entrySet().removeIf(entry -> entry.getValue() <= world.getGameTime());
        for (Endpoint destinationEndpoint : ordered) {
            // Setting the long cooldown first means every path below that skips or fails leaves
            // the destination parked for BATCH_RETRY_TICKS; success and the already-present case
            // overwrite it.
            if (retries.getOrDefault(destinationEndpoint, 0L) > world.getGameTime()) continue;
            retries.put(destinationEndpoint, world.getGameTime() + BATCH_RETRY_TICKS);
            ItemPipeBlockEntity destination = destinationEndpoint.connection(world);
            PipeSettings settings = destination.settings(destinationEndpoint.side());
            Storage<ItemVariant> outputStorage = destinationEndpoint.items(world);
            if (outputStorage == null) continue;
            List<Requirement> requirements = new ArrayList<>();
            for (int i = 0; i < PipeSettings.TEMPLATE_SLOTS; i++) {
                ItemStack template = settings.templates[i];
                if (template.isEmpty()) continue;
                // Each slot contributes at most 64, and slots whose templates match an earlier one
                // are merged, so slots of 32 and 48 of the same item form one requirement of 80.
                int count = Math.min(64, settings.quantities[i]);
                int existing = -1;
                for (int j = 0; j < requirements.size(); j++)
                    if (settings.matches(requirements.get(j).sample(), template, destination.tier(destinationEndpoint.side()))) { existing = j; break; }
                if (existing >= 0) {
                    Requirement joined = requirements.get(existing);
                    requirements.set(existing, new Requirement(joined.sample(), joined.count() + count));
                } else requirements.add(new Requirement(template, count));
            }
            // Skips destinations with no templates, or whose own filter rejects any required item.
            if (requirements.isEmpty() || requirements.stream().anyMatch(r -> !destination.allows(destinationEndpoint.side(), r.sample()))) continue;
            boolean alreadyPresent = false;
            // A destination still holding any required item is not refilled; it is rechecked after
            // the shorter of 4 ticks and the source's extraction interval, not the full cooldown.
            for (StorageView<ItemVariant> view : outputStorage.nonEmptyViews()) {
                if (requirements.stream().anyMatch(r -> settings.matches(r.sample(), view.getResource().toStack(), destination.tier(destinationEndpoint.side())))) {
                    alreadyPresent = true; break;
                }
            }
            if (alreadyPresent) { retries.put(destinationEndpoint, world.getGameTime() + Math.min(4, source.extractionInterval(sourceSide))); continue; }

            // Inputs that expose the destination's own inventory are not drained.
            Object destinationInventory = inventoryIdentity(world, destinationEndpoint.inventory());
            Map<Endpoint, Integer> drains = new LinkedHashMap<>();
            List<Taken> taken = new ArrayList<>();
            boolean ok;
            // Extractions and insertions share one outer transaction; closing it without commit
            // rolls all of them back.
            try (Transaction transaction = Transaction.openOuter()) {
                ok = true;
                requirements:
                for (Requirement requirement : requirements) {
                    // Inputs are visited in graph discovery order and views in storage order,
                    // taking as much as each provides until the requirement is met.
                    long remaining = requirement.count();
                    for (Endpoint inputEndpoint : graph.inputs()) {
                        ItemPipeBlockEntity input = inputEndpoint.connection(world);
                        // Inputs that are inactive or already carrying cargo are passed over.
                        if (input == null || !input.realCargo().isEmpty() || !input.active(inputEndpoint.side())) continue;
                        // The firing side skips the extraction interval check; every other input must be ready.
                        boolean reentrant = input == source && inputEndpoint.side() == sourceSide;
                        if (!reentrant && !input.extractionReady(inputEndpoint.side(), world.getGameTime())) continue;
                        if (Objects.equals(destinationInventory, inventoryIdentity(world, inputEndpoint.inventory()))) continue;
                        Storage<ItemVariant> inputStorage = inputEndpoint.items(world); if (inputStorage == null) continue;
                        for (StorageView<ItemVariant> view : inputStorage.nonEmptyViews()) {
                            ItemVariant resource = view.getResource();
                            ItemStack candidate = resource.toStack();
                            if (!settings.matches(requirement.sample(), candidate, destination.tier(destinationEndpoint.side()))
                                    || !input.allows(inputEndpoint.side(), candidate)) continue;
                            // Extraction is capped at remaining, so moved never overshoots the
                            // requirement.
                            long moved = view.extract(resource, remaining, transaction);
                            if (moved > 0) {
                                taken.add(new Taken(resource, moved));
                                drains.merge(inputEndpoint, (int) moved, Integer::sum);
                                remaining -= moved;
                            }
                            if (remaining == 0) break;
                        }
                        if (remaining == 0) break;
                    }
                    // One unmet requirement fails the whole batch.
                    if (remaining > 0) { ok = false; break requirements; }
                }
                if (ok) {
                    // Everything taken must fit exactly; a partial insert also aborts the
                    // transaction.
                    for (Taken entry : taken)
                        if (outputStorage.insert(entry.resource(), entry.count(), transaction) != entry.count()) { ok = false; break; }
                }
                if (ok) transaction.commit();
            }
            // A failed attempt keeps the cooldown set before the transaction.
            if (!ok) continue;
            for (Map.Entry<Endpoint, Integer> drain : drains.entrySet()) {
                Endpoint drained = drain.getKey();
                ItemPipeBlockEntity input = drained.connection(world);
                // Each drained input waits one extraction interval per batch-sized amount it
                // supplied, rounded up: 80 items from a side with batch 32 is 3 batches, so an
                // interval of 10 gives 30 ticks. max(1, …) keeps the divisor positive.
                int batches = Math.ceilDiv(drain.getValue(), Math.max(1, input.batch(drained.side())));
                input.delayExtraction(drained.side(), world.getGameTime()
                        + (long) input.extractionInterval(drained.side()) * batches);
                // Inputs and the destination are pulsed with a stack of the first resource taken.
                input.batchPulse(taken.getFirst().resource().toStack());
            }
            destination.batchPulse(taken.getFirst().resource().toStack());
            // The firing side waits one interval before extracting again.
            source.delayExtraction(sourceSide, world.getGameTime() + source.extractionInterval(sourceSide));
            // A one-tick deadline lets this destination be considered again from the next tick.
            retries.put(destinationEndpoint, world.getGameTime() + 1L);
            // Only a successful batch reaches advanceDestination, and at most one destination is
            // filled per call.
            source.advanceDestination(sourceSide);
            return true;
        }
        return false;
    }
}
