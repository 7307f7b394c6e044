/*
 * Gives a crafting table one item Storage over every inventory it can reach. refresh rebuilds the
 * snapshot, at most once per REFRESH_TICKS game ticks unless forced. It gathers endpoints from the
 * six neighbouring blocks and, from tier 3 up, from storage connectors on pipe networks touching
 * the table, then sorts them by priority, highest first. It then flattens their views into
 * per-item entries and bumps version. extract, insert and iterator all work on the endpoints and
 * views from the last refresh, so callers should refresh before using them. Autocrafters met
 * during the scan are collected for tier 4 tables, and craftingOutput picks where finished items
 * go.
 */
package dev.ixravo.storage;

import dev.ixravo.GameplayConfig;
import dev.ixravo.autocrafting.AutocrafterBlockEntity;
import dev.ixravo.block.DoppelChestBlockEntity;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.block.StorageChestBlockEntity;
import dev.ixravo.compat.TransferCompatibility;
import dev.ixravo.logistics.PipeNetworks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class StorageAccess implements Storage<ItemVariant> {
    /**
     * Minimum gap between unforced rescans; refresh compares it with the game time stored in
     * refreshed.
     */
    public static final int REFRESH_TICKS = GameplayConfig.integer("crafting.storage_refresh_ticks", 10, 1, 100);
    /**
     * Caps the raw storage views walked in one refresh across all endpoints; passing it stops the
     * scan and sets limited, so entries can undercount very large networks.
     */
    private static final int VIEW_LIMIT = GameplayConfig.integer("crafting.storage_view_limit", 65536, 256, 262144);

    private final ServerPlayer player;
    private final ServerLevel world;
    private final BlockPos table;
    /**
     * Gates reach: tier 1 stops at the first adjacent inventory, tier 2 allows six, tier 3 adds
     * piped connectors, tier 4 adds wireless connectors and autocrafters; it also bounds which
     * Storage Chest tiers endpoint accepts.
     */
    private final int tier;
    /**
     * Sampled once at construction, so later turning by the player does not change which neighbour
     * is scanned first.
     */
    private final Direction front;
    /**
     * Kept sorted by descending priority after each refresh; insert depends on equal priorities
     * sitting next to each other.
     */
    private List<Endpoint> endpoints = List.of();
    /** Autocrafters found during the last refresh, at most 64. */
    private final List<AutocrafterBlockEntity> crafters = new ArrayList<>();
    /**
     * Each distinct underlying view from the last scan, paired with the endpoint it came through,
     * in endpoint order.
     */
    private List<View> views = List.of();
    private List<Entry> entries = List.of();
    /**
     * Long.MIN_VALUE marks "never scanned", so the first unforced refresh always runs.
     */
    private long refreshed = Long.MIN_VALUE;
    /**
     * Incremented after each completed scan so callers can tell that entries changed.
     */
    private long version;
    /**
     * Connectors from the last scan whose target could not be resolved or opened.
     */
    private int unavailable;
    /**
     * Set when the inventory limit, the pipe route limit or VIEW_LIMIT cut the last scan short.
     */
    private boolean limited;

    /**
     * A copy, so callers never hold the list that the next refresh clears and refills.
     */
    public List<AutocrafterBlockEntity> crafters() { return List.copyOf(crafters); }

    private void discoverCrafter(BlockPos candidate) {
        // Only tier 4 tables collect autocrafters, and only those the player may open.
        if (tier < 4 || !world.hasChunkAt(candidate) || !world.mayInteract(player, candidate)
                || !GameplayConfig.content(world.getBlockState(candidate))) return;
        // The same autocrafter can be reached from the table, its sides and several pipe steps, so
        // contains keeps the list free of repeats.
        if (world.getBlockEntity(candidate) instanceof AutocrafterBlockEntity crafter && crafter.canOpen(player)
                && !crafters.contains(crafter) && crafters.size() < 64) crafters.add(crafter);
    }

    public StorageAccess(ServerPlayer player, ServerLevel world, BlockPos table, int tier) {
        this.player = player; this.world = world; this.table = table.immutable(); this.tier = tier;
        this.front = player.getDirection().getOpposite();
    }

    /** True when a block belongs to any currently scanned local or piped inventory. */
    public boolean exposesInventory(BlockPos origin) {
        // Built in the same form endpoint() uses for identities, so any endpoint that resolves to
        // the same inventory matches.
        String key = world.dimension().identifier() + "/" + PipeNetworks.inventoryIdentity(world, origin);
        return endpoints.stream().anyMatch(endpoint -> endpoint.identity().equals(key));
    }

    public ServerLevel world() { return world; }
    /** Position of the table this access was created for. */
    public BlockPos origin() { return table; }
    public List<Entry> entries() { return entries; }
    /**
     * Distinct identities, so an inventory reached through two sides or two routes counts once.
     */
    public int inventories() { return (int) endpoints.stream().map(Endpoint::identity).distinct().count(); }
    public int unavailable() { return unavailable; }
    public boolean limited() { return limited; }
    public long getVersion() { return version; }

    public void refresh(boolean force) { refresh(force, null); }

    /**
     * A given simulationContext makes the availability simulation run nested in it, so pending
     * changes in that transaction are seen; null simulates on its own.
     */
    public void refresh(boolean force, TransactionContext simulationContext) {
        // Example: last scan at tick 100 with REFRESH_TICKS 10, a call at tick 105 returns at
        // once, and one at tick 110 rescans.
        if (!force && refreshed != Long.MIN_VALUE && world.getGameTime() - refreshed < REFRESH_TICKS) return;
        refreshed = world.getGameTime(); unavailable = 0; limited = false;
        crafters.clear();
        // The table's own position is checked first, so an autocrafter there is listed too.
        discoverCrafter(table);
        ArrayList<Endpoint> found = new ArrayList<>();
        // Identities of chest endpoints already accepted; add uses it to keep a single route per
        // chest.
        HashSet<Object> chestIdentities = new HashSet<>();
        // With the config defaults, tier 4 allows 256 distinct inventories, tier 3 allows 64, tier
        // 2 allows 6 and tier 1 allows 1.
        int inventoryLimit = tier >= 4 ? GameplayConfig.integer("crafting.enderic_inventory_limit", 256, 1, 1024)
                : tier >= 3 ? GameplayConfig.integer("crafting.emblazoned_inventory_limit", 64, 1, 512) : tier == 2 ? 6 : 1;

        // Directly adjacent inventories; tier 1 stops at the first one found.
        for (Direction side : new Direction[]{front, front.getClockWise(), front.getCounterClockWise(),
                front.getOpposite(), Direction.DOWN, Direction.UP}) {
            discoverCrafter(table.relative(side));
            // side.getOpposite() is the neighbour's face that touches the table; adjacent
            // endpoints get priority 0.
            Endpoint endpoint = endpoint(world, table.relative(side), side.getOpposite(), 0);
            if (endpoint != null) add(found, chestIdentities, endpoint, inventoryLimit);
            if (tier == 1 && !found.isEmpty()) break;
        }

        if (tier >= 3) {
            // Shared by every touching pipe, so a network reached from several faces is walked
            // once and ROUTE_LIMIT bounds the total.
            HashSet<BlockPos> routeSteps = new HashSet<>();
            for (Direction adjacent : Direction.values()) {
                BlockPos start = table.relative(adjacent);
                if (ItemPipeBlockEntity.at(world, start) == null) continue;
                var graph = PipeNetworks.graph(world, start);
                // A graph that already hit the route limit may be cut off, so the scan is flagged
                // as incomplete.
                if (graph.firstSteps().size() >= PipeNetworks.ROUTE_LIMIT) limited = true;
                for (BlockPos routeStep : graph.firstSteps().keySet()) {
                    if (!routeSteps.add(routeStep)) continue;
                    if (routeSteps.size() > PipeNetworks.ROUTE_LIMIT) { limited = true; break; }
                    ItemPipeBlockEntity pipe = ItemPipeBlockEntity.at(world, routeStep);
                    if (pipe == null) continue;
                    for (Direction side : Direction.values()) {
                        discoverCrafter(routeStep.relative(side));
                        ItemStack stack = pipe.attachment(side);
                        // Only active connector attachments whose item passes the content gate
                        // expose storage.
                        if (!(stack.getItem() instanceof StorageConnectorItem connector)
                                || !GameplayConfig.content(stack) || !pipe.active(side)) continue;
                        ServerLevel sourceWorld = world;
                        BlockPos sourcePos = routeStep.relative(side);
                        Direction sourceSide = side.getOpposite();
                        if (connector.wireless()) {
                            // Wireless connectors are only read by tier 4 tables.
                            if (tier < 4) continue;
                            GlobalPos targetPos = StorageConnectorItem.target(stack);
                            double range = GameplayConfig.decimal("crafting.remote_connector_range", 1024.0D, 1.0D, 65536.0D);
                            // Distances are compared squared; with the default range of 1024 a
                            // target more than 1,048,576 squared blocks away is refused.
                            if (targetPos == null || !targetPos.dimension().equals(world.dimension())
                                    || table.distSqr(targetPos.pos()) > range * range) { unavailable++; continue; }
                            sourcePos = targetPos.pos(); sourceSide = StorageConnectorItem.targetSide(stack);
                            if (!world.hasChunkAt(sourcePos)) { unavailable++; continue; }
                            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                            // RemoteBlock was recorded by bind; a different block at that position
                            // now means the binding is stale.
                            String expected = tag.getStringOr("RemoteBlock", "");
                            String actual = BuiltInRegistries.BLOCK.getKey(world.getBlockState(sourcePos).getBlock()).toString();
                            if (!expected.equals(actual)) { unavailable++; continue; }
                            // A binding made on a Storage Chest also carries its UUID, so a
                            // replacement chest of the same block type is refused.
                            var identity = tag.read("RemoteIdentity", UUIDUtil.CODEC);
                            if (identity.isPresent() && (!(world.getBlockEntity(sourcePos) instanceof StorageChestBlockEntity remoteChest)
                                    || !identity.get().equals(remoteChest.identity()))) { unavailable++; continue; }
                        }
                        // Piped endpoints take the priority set on that pipe side, so they can
                        // rank above or below adjacent ones.
                        Endpoint endpoint = endpoint(sourceWorld, sourcePos, sourceSide, pipe.settings(side).priority(pipe.tier(side)));
                        if (endpoint != null) add(found, chestIdentities, endpoint, inventoryLimit);
                        else unavailable++;
                    }
                }
            }
        }
        // List.sort is stable, so within one priority the discovery order, adjacent before piped,
        // is kept.
        found.sort(Comparator.comparingInt(Endpoint::priority).reversed());
        endpoints = List.copyOf(found);

        ArrayList<View> nextViews = new ArrayList<>();
        // Keyed by object identity of the underlying view, because wrappers from different routes
        // can front the same slot.
        Set<StorageView<ItemVariant>> seenViews = Collections.newSetFromMap(new IdentityHashMap<>());
        LinkedHashMap<ItemVariant, long[]> totals = new LinkedHashMap<>();
        int scanned = 0;
        // scanned counts every raw view, including duplicates and empty ones, against VIEW_LIMIT.
        scan: for (Endpoint endpoint : endpoints) for (StorageView<ItemVariant> raw : endpoint.storage()) {
            StorageView<ItemVariant> view = raw; scanned++;
            if (scanned > VIEW_LIMIT) { limited = true; break scan; }
            // Skip views already reached through another endpoint so their amounts are counted once.
            if (!seenViews.add(view.getUnderlyingView())) continue;
            nextViews.add(new View(endpoint, view));
            // Blank and empty views stay in nextViews but add nothing to the totals.
            if (view.isResourceBlank() || view.getAmount() <= 0L) continue;
            ItemVariant variant = view.getResource();
            // Slot 0 holds the total count, slot 1 the amount a simulated extraction could take
            // right now.
            long[] totalsForResource = totals.computeIfAbsent(variant, ignored -> new long[2]);
            // saturate pins huge sums at Long.MAX_VALUE instead of letting them wrap negative.
            totalsForResource[0] = saturate(totalsForResource[0], view.getAmount());
            // Only up to 576 is simulated per view and the running sum is capped at 576; views
            // holding 400 and 300 give 400 + 300, stored as 576.
            long craftWindow = Math.min(576L, view.getAmount());
            long available = StorageUtil.simulateExtract(view, variant, craftWindow, simulationContext);
            totalsForResource[1] = Math.min(576L, totalsForResource[1] + available);
        }
        views = List.copyOf(nextViews);
        // Entries keep first-seen order, which follows the priority-sorted endpoints.
        entries = totals.entrySet().stream().map(entry -> new Entry(entry.getKey(), entry.getValue()[0], entry.getValue()[1])).toList();
        version++;
    }

    /**
     * Expects non-negative inputs; saturate(Long.MAX_VALUE - 5, 10) returns Long.MAX_VALUE.
     */
    private static long saturate(long left, long right) { return right > Long.MAX_VALUE - left ? Long.MAX_VALUE : left + right; }

    private void add(List<Endpoint> endpoints, Set<Object> chests, Endpoint endpoint, int inventoryLimit) {
        // Chests are recognised by block entity type; only these get the one-route-per-chest rule.
        boolean chest = endpoint.world().getBlockEntity(endpoint.pos()) instanceof ChestBlockEntity
                || endpoint.world().getBlockEntity(endpoint.pos()) instanceof StorageChestBlockEntity;
        // A later route to a known chest replaces an earlier one only at strictly higher priority;
        // an equal one keeps the first.
        if (chest && !chests.add(endpoint.identity())) {
            // Keep one route per chest, preferring the higher priority one.
            for (int i = 0; i < endpoints.size(); i++) if (endpoints.get(i).identity().equals(endpoint.identity())
                    && endpoint.priority() > endpoints.get(i).priority()) endpoints.set(i, endpoint);
            return;
        }
        // Count distinct inventories, not the halves of a double chest.
        if (endpoints.stream().map(Endpoint::identity).distinct().count() >= inventoryLimit
                && endpoints.stream().noneMatch(existing -> existing.identity().equals(endpoint.identity()))) {
            // Example with a limit of 6: a seventh distinct identity is refused and limited is
            // set, while another side of an inventory already present still passes.
            limited = true; return;
        }
        // Skip an identical position and side; other sides may expose different slots.
        if (endpoints.stream().anyMatch(existing -> existing.world() == endpoint.world()
                && existing.pos().equals(endpoint.pos()) && existing.side() == endpoint.side())) return;
        endpoints.add(endpoint);
    }

    /**
     * Returns null when the block is unloaded, not permitted, off by content config, an
     * autocrafter, out of tier, closed to the player or has no item storage on that side.
     */
    private Endpoint endpoint(ServerLevel targetWorld, BlockPos pos, Direction side, int priority) {
        if (!targetWorld.hasChunkAt(pos)) return null;
        if (!targetWorld.mayInteract(player, pos)) return null;
        if (!GameplayConfig.content(targetWorld.getBlockState(pos))) return null;
        BlockEntity sourceEntity = targetWorld.getBlockEntity(pos);
        // Autocrafters are never used as storage.
        if (sourceEntity instanceof AutocrafterBlockEntity) return null;
        // Doppel chests resolve to their source Storage Chest.
        if (sourceEntity instanceof DoppelChestBlockEntity doppel) {
            // The resolved chest may sit elsewhere or in another level, so its level must be a
            // ServerLevel.
            StorageChestBlockEntity chest = doppel.source(player);
            if (chest == null || !(chest.getLevel() instanceof ServerLevel chestWorld)) return null;
            targetWorld = chestWorld; pos = chest.getBlockPos(); sourceEntity = chest;
            // Loading and permission are checked again at the resolved position, which the earlier
            // checks did not cover.
            if (!targetWorld.hasChunkAt(pos) || !targetWorld.mayInteract(player, pos)) return null;
        }
        // Storage Chests above the table's tier are out of reach.
        if (sourceEntity instanceof StorageChestBlockEntity storageChest
                && storageChest.tier().ordinal() + 1 > tier) return null;
        // Respect the container's own open permission.
        if (sourceEntity instanceof BaseContainerBlockEntity container && !container.canOpen(player)) return null;
        BlockState sourceState = targetWorld.getBlockState(pos);
        if (sourceState.getBlock() instanceof ChestBlock chest) {
            // A double chest combines both halves, so the partner needs the same loading and
            // permission checks.
            if (sourceState.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                BlockPos partner = ChestBlock.getConnectedBlockPos(pos, sourceState);
                if (!targetWorld.hasChunkAt(partner) || !targetWorld.mayInteract(player, partner)) return null;
                if (targetWorld.getBlockEntity(partner) instanceof BaseContainerBlockEntity partnerContainer
                        && !partnerContainer.canOpen(player)) return null;
                // Unpack the partner half's loot before combining contents.
                if (targetWorld.getBlockEntity(partner) instanceof RandomizableContainer partnerLoot) partnerLoot.unpackLootTable(player);
            }
            // With false, a chest that vanilla rules treat as blocked yields no container and is
            // skipped.
            if (ChestBlock.getContainer(chest, sourceState, targetWorld, pos, false) == null) return null;
        }
        // A sealed loot container must be filled before its contents are sampled.
        if (sourceEntity instanceof RandomizableContainer loot) loot.unpackLootTable(player);
        // Queried on the face passed in, so different sides of one block can expose different
        // slots.
        Storage<ItemVariant> storage = TransferCompatibility.items(targetWorld, pos, side);
        if (storage == null) return null;
        // The dimension prefix keeps equal inventory identities in different levels apart.
        String inventoryKey = targetWorld.dimension().identifier() + "/" + PipeNetworks.inventoryIdentity(targetWorld, pos);
        return new Endpoint(targetWorld, pos.immutable(), side, priority, storage, inventoryKey);
    }

    /**
     * When the table is a pipe, crafted items go back through the pipe network's active inputs whose
     * inventory is among the scanned endpoints; otherwise this storage itself receives them.
     */
    public Storage<ItemVariant> craftingOutput() {
        // A non-pipe table sends output through insert, so it follows the same priority order as
        // other deposits.
        if (!(world.getBlockEntity(table) instanceof ItemPipeBlockEntity)) return this;
        return new Storage<>() {
            @Override public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
                StoragePreconditions.notBlankNotNegative(resource, maxAmount);
                long remaining = maxAmount;
                // The pipe graph is rebuilt on every insert call rather than taken from the last
                // refresh.
                for (var input : PipeNetworks.graph(world, table).inputs()) {
                    ItemPipeBlockEntity pipe = input.connection(world);
                    if (pipe == null || !pipe.active(input.side())) continue;
                    String key = world.dimension().identifier() + "/" + PipeNetworks.inventoryIdentity(world, input.inventory());
                    // Skips inputs whose inventory was not scanned, so output only reaches
                    // inventories the table can also see.
                    if (endpoints.stream().noneMatch(endpoint -> endpoint.identity().equals(key))) continue;
                    Storage<ItemVariant> storage = input.items(world);
                    if (storage != null) remaining -= storage.insert(resource, remaining, transaction);
                    if (remaining == 0L) break;
                }
                return maxAmount - remaining;
            }

            // Output only: nothing can be extracted and no views are listed.
            @Override public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) { return 0L; }
            @Override public Iterator<StorageView<ItemVariant>> iterator() { return Collections.emptyIterator(); }
        };
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        // Rejects a blank resource or a negative amount.
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        long remaining = maxAmount;
        // Walks views in endpoint order, so higher-priority inventories drain first; views from
        // before the last refresh are not seen.
        for (View entry : views) {
            StorageView<ItemVariant> view = entry.view();
            if (resource.equals(view.getResource())) remaining -= view.extract(resource, remaining, transaction);
            if (remaining == 0L) break;
        }
        return maxAmount - remaining;
    }

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        long remaining = maxAmount;
        // Fill one priority group at a time, highest first.
        for (int groupStart = 0; groupStart < endpoints.size() && remaining > 0L;) {
            int priority = endpoints.get(groupStart).priority();
            int groupEnd = groupStart + 1;
            while (groupEnd < endpoints.size() && endpoints.get(groupEnd).priority() == priority) groupEnd++;
            List<Endpoint> candidates = endpoints.subList(groupStart, groupEnd);

            // Refilling an existing stack reduces fragmentation without changing destination priority.
            for (View entry : views) {
                if (!candidates.contains(entry.endpoint()) || !resource.equals(entry.view().getResource())
                        || !(entry.view() instanceof SingleSlotStorage<ItemVariant> slot)) continue;
                remaining -= slot.insert(resource, remaining, transaction);
                if (remaining == 0L) return maxAmount;
            }
            // Endpoints in the group that already hold the resource, used to order the next pass.
            HashSet<Endpoint> matchingEndpoints = new HashSet<>();
            for (View entry : views) {
                if (candidates.contains(entry.endpoint()) && resource.equals(entry.view().getResource())) {
                    matchingEndpoints.add(entry.endpoint());
                }
            }
            // At the same priority, try destinations that already contain this resource first.
            for (int phase = 0; phase < 2; phase++) for (Endpoint endpoint : candidates) {
                // Phase 0 takes endpoints that already hold the resource and phase 1 the rest; in
                // a group [A, B] where only B holds it, B is filled before A.
                if (matchingEndpoints.contains(endpoint) != (phase == 0)) continue;
                remaining -= endpoint.storage().insert(resource, remaining, transaction);
                if (remaining == 0L) return maxAmount;
            }
            groupStart = groupEnd;
        }
        // Less than maxAmount when every group ran out of room.
        return maxAmount - remaining;
    }

    @Override
    public Iterator<StorageView<ItemVariant>> iterator() {
        // One aggregated view per entry; its amount is recounted from the current views rather
        // than taken from the entry's stored count.
        return entries.stream().<StorageView<ItemVariant>>map(entry -> new StorageView<>() {
            @Override public boolean isResourceBlank() { return false; }
            @Override public ItemVariant getResource() { return entry.resource(); }
            @Override public long getAmount() {
                long total = 0L;
                for (View view : views) if (entry.resource().equals(view.view().getResource())) {
                    total = saturate(total, view.view().getAmount());
                }
                return total;
            }
            // Capacity equal to amount reports no free space in the aggregated view.
            @Override public long getCapacity() { return getAmount(); }
            @Override public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
                // Extraction through an aggregated view draws from every matching view via the
                // outer extract.
                return entry.resource().equals(resource) ? StorageAccess.this.extract(resource, maxAmount, transaction) : 0L;
            }
        }).iterator();
    }

    /**
     * count is the saturated total; available is capped at 576 by refresh.
     */
    public record Entry(ItemVariant resource, long count, long available) {}
    /**
     * identity is the dimension-prefixed inventory key built in endpoint.
     */
    private record Endpoint(ServerLevel world, BlockPos pos, Direction side,
                            int priority, Storage<ItemVariant> storage, Object identity) {}
    private record View(Endpoint endpoint, StorageView<ItemVariant> view) {}
}
