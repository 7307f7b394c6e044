/*
 * Builds and carries the monitor screen's network report. inspect walks outward from an origin
 * position across loaded block entities. It follows item pipe graphs, solar links and energy
 * neighbours until a configured node limit is reached. It then makes a second pass over the
 * visited positions, in discovery order, to total energy, generation and XP buffers and to write
 * the text lines. The resulting Sample holds the totals and two line lists. Those lists, together
 * with a menu id, travel to the client as a NetworkReport through CODEC, which register adds to
 * the clientbound play payload registry.
 */
package dev.ixravo.network;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.block.AtomicReconstructorBlockEntity;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.block.LiquidStorage;
import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.block.XpPowered;
import dev.ixravo.item.PowerCrystalItem;
import dev.ixravo.logistics.PipeNetworks;
import dev.ixravo.solar.SolarBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import team.reborn.energy.api.EnergyStorage;

/** Bounded server→client report for a monitor screen. */
public record NetworkReport(int menuId, List<String> electricity, List<String> xp) implements CustomPacketPayload {
    /**
     * Payload identifier pairing this record with CODEC in the registry.
     */
    public static final CustomPacketPayload.Type<NetworkReport> TYPE =
            new CustomPacketPayload.Type<>(IxraVo.id("network_report"));

    /**
     * Wire layout is the menu id as a varint, then the electricity list, then the XP list; the
     * decoder reads in the same order, so both lambdas must change together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NetworkReport> CODEC = StreamCodec.of(
            (b, r) -> {
                b.writeVarInt(r.menuId());
                lines(b, r.electricity());
                lines(b, r.xp());
            },
            b -> new NetworkReport(b.readVarInt(), read(b), read(b)));

    /**
     * Each list is written as a varint count followed by UTF strings of at most 512 characters
     * each.
     */
    private static void lines(RegistryFriendlyByteBuf b, List<String> lines) {
        b.writeVarInt(lines.size());
        for (String s : lines) b.writeUtf(s, 512);
    }

    /**
     * Reads one list written by lines; the count comes first, so the strings are read only after
     * the count passes the bounds check.
     */
    private static List<String> read(RegistryFriendlyByteBuf b) {
        int n = b.readVarInt();
        // Rejects negative counts and counts above 200 before any allocation or string reads, so a
        // malformed packet fails fast instead of looping over a huge count.
        if (n < 0 || n > 200) throw new IllegalArgumentException("Report too large");
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) out.add(b.readUtf(512));
        // Returns an unmodifiable copy, so the record's lists cannot be changed after decoding.
        return List.copyOf(out);
    }

    @Override public CustomPacketPayload.Type<NetworkReport> type() { return TYPE; }

    /**
     * Must run before any NetworkReport is sent, or the payload type is unknown to the networking
     * layer.
     */
    public static void register() {
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
    }

    /**
     * Breadth-first inspection of loaded block entities connected to the origin,
     * limited by the configured node limit.
     */
    public static Sample inspect(ServerPlayer player, BlockPos origin) {
        // Everything below uses this player's current level, both for the walk and for reading the
        // visited block entities back.
        ServerLevel w = player.level();
        // The key is passed with 128, 8 and 512; the result caps how many positions can enter
        // visited.
        int limit = GameplayConfig.integer("monitor.node_limit", 128, 8, 512);
        // Insertion order is kept so the second pass and the report lines follow breadth-first
        // discovery order.
        LinkedHashSet<BlockPos> visited = new LinkedHashSet<>();
        // Queue entries may repeat or already be visited; the visited check on removal handles
        // that instead of checking on insert.
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(); queue.add(origin);
        // Holds every pipe position already covered by a PipeNetworks graph, so one network's
        // graph is built once even when several of its pipes are dequeued.
        HashSet<BlockPos> expandedPipes = new HashSet<>();
        boolean unloaded = false, truncated = false;
        // Stops as soon as the limit of visited positions is hit, even with work still queued.
        while (!queue.isEmpty() && visited.size() < limit) {
            BlockPos pos = queue.remove(); if (visited.contains(pos)) continue;
            // Positions in unloaded chunks are skipped and only flagged, so inspection never
            // reaches into unloaded chunks.
            if (!w.hasChunkAt(pos)) { unloaded = true; continue; }
            // Positions without a block entity are not recorded as visited and add no neighbours.
            BlockEntity be = w.getBlockEntity(pos); if (be == null) continue;
            visited.add(pos.immutable());
            // Expanding a pipe queues every pipe in its graph plus the inventories at the graph's
            // input and output endpoints, which lets the walk cross a whole pipe run in one step.
            if (be instanceof ItemPipeBlockEntity && !expandedPipes.contains(pos)) {
                var graph = PipeNetworks.graph(w, pos); expandedPipes.addAll(graph.firstSteps().keySet());
                for (BlockPos p : graph.firstSteps().keySet()) if (!visited.contains(p)) queue.add(p);
                for (PipeNetworks.Endpoint endpoint : graph.inputs()) queue.add(endpoint.inventory());
                for (PipeNetworks.Endpoint endpoint : graph.outputs()) queue.add(endpoint.inventory());
            }
            // A solar block queues its associated sun position when it has one.
            if (be instanceof SolarBlockEntity solar) solar.associatedSun().ifPresent(queue::add);
            // A formed shield farm also queues every position on its boundary, which pulls the
            // whole enclosure into the inspection.
            if (be instanceof SolarBlockEntity solar && solar.kind() == dev.ixravo.solar.SolarBlock.Kind.SHIELD
                    && solar.farm().formed()) for (BlockPos p : solar.farm().boundary()) queue.add(p);
            // Neighbour checks per face; an unloaded neighbour sets the flag and is skipped.
            for (Direction d : Direction.values()) {
                BlockPos other = pos.relative(d); if (!w.hasChunkAt(other)) { unloaded = true; continue; }
                BlockEntity adjacent = w.getBlockEntity(other);
                // A neighbouring pipe is followed only if the face pointing back at this block
                // extracts (batch above zero) or deposits; idle pipe faces do not join the
                // network.
                if (adjacent instanceof ItemPipeBlockEntity pipe && (pipe.batch(d.getOpposite()) > 0 || pipe.isOutput(d.getOpposite())))
                    queue.add(other);
                // Adjacent solar blocks chain to each other directly.
                if (be instanceof SolarBlockEntity && adjacent instanceof SolarBlockEntity) queue.add(other);
                // Blocks with their own electric storage follow any neighbour that exposes an
                // energy storage on the facing side.
                if (be instanceof dev.ixravo.solar.ElectricStorage
                        && dev.ixravo.compat.EnergyCompatibility.find(w, other, d.getOpposite()) != null)
                    queue.add(other);
            }
        }
        // True whenever the loop ended with positions still queued, which happens when the node
        // limit stopped it.
        truncated = !queue.isEmpty();
        long energy = 0, cap = 0, gen = 0, spent = 0, xpMb = 0, xpCap = 0;
        ArrayList<String> e = new ArrayList<>(), x = new ArrayList<>();
        // ids makes each crystal owner count once however many crystals they have; privateOwners
        // counts distinct owners other than the viewing player.
        HashSet<UUID> ids = new HashSet<>(); int privateOwners = 0;
        e.add("Loaded inspection: " + visited.size() + " blocks"
                + (truncated ? " (limit reached)" : "") + (unloaded ? "; unloaded boundary" : ""));
        // The XP list opens with the same header line as the energy list.
        x.add(e.getFirst());
        // Second pass over the collected positions; the block entities are fetched again and null
        // results are skipped.
        for (BlockPos pos : visited) {
            BlockEntity be = w.getBlockEntity(pos); if (be == null) continue;
            String name = w.getBlockState(pos).getBlock().getName().getString() + " @ "
                    + pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
            // Adds this block entity's cumulative generated-energy and XP-spent counters from
            // NetworkTelemetry.
            gen += NetworkTelemetry.generated(be); spent += NetworkTelemetry.xp(be);
            // Blocks with their own electric storage are totalled further down, so only other
            // blocks are probed as external energy endpoints.
            if (!(be instanceof dev.ixravo.solar.ElectricStorage)) {
                EnergyStorage external = null;
                // Probes all six sides and keeps the storage with the largest capacity, so a block
                // exposing storage on several faces is counted once.
                for (Direction side : Direction.values()) {
                    EnergyStorage candidate = dev.ixravo.compat.EnergyCompatibility.find(w, pos, side);
                    if (candidate != null && (external == null || candidate.getCapacity() > external.getCapacity()))
                        external = candidate;
                }
                if (external != null) {
                    // External amounts are scaled by 1000 into the same units as the internal
                    // electricity totals, clamped first so the multiplication cannot overflow; an
                    // amount of 5 adds 5000.
                    long stored = Math.min(Long.MAX_VALUE / 1000L, external.getAmount()) * 1000L;
                    long capacity = Math.min(Long.MAX_VALUE / 1000L, external.getCapacity()) * 1000L;
                    // Running totals saturate at Long.MAX_VALUE instead of wrapping.
                    energy = saturating(energy, stored); cap = saturating(cap, capacity);
                    // Every line add is guarded at 100 entries, which keeps each list under the
                    // decoder's 200-line cap even with the few unguarded lines added later.
                    if (e.size() < 100) e.add(name + ": " + fmt(external.getAmount()) + " / " + fmt(external.getCapacity()) + " E (standard endpoint)");
                }
            }
            if (be instanceof ItemPipeBlockEntity pipe) {
                int sources = 0, outputs = 0, paused = 0;
                for (Direction side : Direction.values()) {
                    if (pipe.batch(side) > 0) sources++;
                    if (pipe.isOutput(side)) outputs++;
                    // A face counts as paused when it has an extract or deposit role but is not
                    // currently active.
                    if ((pipe.batch(side) > 0 || pipe.isOutput(side)) && !pipe.active(side)) paused++;
                }
                if (e.size() < 100) e.add(name + ": " + sources + " extract / " + outputs + " deposit faces"
                        + (paused > 0 ? "; " + paused + " redstone-paused" : ""));
            }
            if (be instanceof dev.ixravo.solar.ElectricStorage store) {
                energy = saturating(energy, store.electricity()); cap = saturating(cap, store.electricCapacity());
                // Internal electricity is shown divided by 1000, so 2500 stored reads as 2.5 E.
                if (e.size() < 100) e.add(name + ": " + fmt(store.electricity() / 1000.0) + " / " + fmt(store.electricCapacity() / 1000.0) + " E");
            }
            if (be instanceof SolarBlockEntity s && e.size() < 100) {
                switch (s.kind()) {
                    case SHIELD -> {
                        e.add("  " + (s.farm().formed() ? "Enclosed; redstone " + s.farm().signal() + "/15" : s.farm().reason()));
                        e.add("  Release " + fmt(s.released() / 1000.0) + " E/t; absorbed " + fmt(s.output() / 1000.0) + " E/t");
                        e.add("  Soup reserve " + s.soupReserve() + "; demand " + fmt(s.soupRateMilli() / 1000.0) + "/s"
                                + (s.dormant() ? "; dormant / add soup" : s.starvationTicks() > 0 || s.starvationSteps() > 0 ? "; STARVING / losing power" : ""));
                        // Integer percentage: heat 30 with a limit of 120 gives 3000 / 120 = 25%.
                        e.add("  Heat " + s.heat() * 100 / s.heatLimit() + "%; integrity " + s.integrity() + "%");
                        if (s.heat() > 0) e.add("  Containment hot: export energy or close release");
                    }
                    // Harvester and control blocks flag BUFFER FULL when stored electricity equals
                    // capacity.
                    case HARVESTER, CONTROL -> e.add("  Port absorption limit " + fmt(s.absorptionLimit() / 1000.0) + " E/t"
                            + (s.electricity() == s.electricCapacity() ? "; BUFFER FULL" : ""));
                    case COMPRESSOR -> e.add("Compressor: " + (s.running() ? "enabled" : "stopped")
                            + "; lava " + s.liquidAmount() + " mB; speed " + s.compressionSpeed() + "x");
                    default -> {}
                }
            }
            // XP buffers are liquid storages holding XP liquid, plus XP-powered machines and XP
            // banks, whatever liquid type they report.
            if (be instanceof LiquidStorage l && (l.liquidType() == TankBlockEntity.Liquid.XP
                    || be instanceof XpPowered || be instanceof dev.ixravo.block.XpBankBlockEntity)) {
                xpMb += l.liquidAmount(); xpCap += l.liquidCapacity();
                // Liquid is displayed at 20 units per XP, so 400 mB shows as 20.0 XP; the totals
                // keep raw units.
                if (x.size() < 100) x.add(name + ": " + fmt(l.liquidAmount() / 20.0) + " / " + fmt(l.liquidCapacity() / 20.0) + " XP buffered");
                if (be instanceof XpPowered && l.liquidAmount() == 0 && x.size() < 100) x.add("  Empty XP buffer: waiting for source");
            }
            if (be instanceof AtomicReconstructorBlockEntity atomic && e.size() < 100) e.add("  " + (atomic.electrical() ? "Electricity" : "Glowstone")
                    + "; " + atomic.monitorStatus());
            if (be instanceof dev.ixravo.block.QuarryBlockEntity quarry && x.size() < 100) x.add("  " + quarry.monitorStatus());
            if (be instanceof dev.ixravo.block.InfusedFurnaceBlockEntity furnace && x.size() < 100) x.add("  " + furnace.monitorStatus());
            if (be instanceof dev.ixravo.block.GrindingMachineBlockEntity grinder && x.size() < 100) x.add("  " + grinder.monitorStatus());
            // Precedence groups this as (neither XpPowered nor solar) or not a Container, so
            // crystal slots are scanned only in XP-powered or solar blocks that are containers.
            if (!(be instanceof XpPowered) && !(be instanceof SolarBlockEntity) || !(be instanceof net.minecraft.world.Container c)) continue;
            // At most the first 64 slots are scanned per container.
            for (int i = 0; i < Math.min(64, c.getContainerSize()); i++) {
                ItemStack stack = c.getItem(i);
                UUID id = PowerCrystalItem.ownerId(stack);
                // Only the first crystal found for each owner is reported.
                if (id != null && ids.add(id)) {
                    // Other owners' balances are not listed; they only add to the private-owner
                    // count.
                    if (!id.equals(player.getUUID())) privateOwners++;
                    else {
                        ServerPlayer online = PowerCrystalItem.owner(stack, w.getServer());
                        long points = PowerCrystalItem.available(stack, w.getServer());
                        boolean mirror = PlayerMirrors.get(w.getServer()).enabled(id);
                        // Owner status is online, then an offline mirror that is ready, then a
                        // mirror still waiting for the owner to reconnect, or no mirror at all.
                        x.add("Your crystal: " + (online != null ? "online owner" : mirror
                                ? (PlayerMirrors.get(w.getServer()).readyOffline(id) ? "offline mirror" : "mirror awaiting owner reconnect")
                                : "owner offline; no mirror") + "; " + points + " XP; level "
                                + PowerCrystalItem.sourceLevel(stack, w.getServer()));
                    }
                }
            }
        }
        if (privateOwners > 0) x.add(privateOwners + " other crystal owners: XP balances private");
        // Inserted at index 1 so the buffer summary sits just below the header, though the totals
        // are known only after the loop.
        x.add(1, "Local buffers: " + fmt(xpMb / 20.0) + " / " + fmt(xpCap / 20.0) + " XP");
        x.add("Buffers and owner XP are separate supplies, not one shared pool.");
        e.add("Stored total is an inspection total; pipe settings may block transfers.");
        // Set hash codes are the sum of the element hashes, so topology depends on which positions
        // were visited, not their order.
        return new Sample(visited.hashCode(), energy, cap, gen, spent, List.copyOf(e), List.copyOf(x));
    }
    /**
     * Assumes non-negative inputs: a = Long.MAX_VALUE - 5 and b = 10 returns Long.MAX_VALUE
     * instead of wrapping negative.
     */
    private static long saturating(long a, long b) { return b > Long.MAX_VALUE - a ? Long.MAX_VALUE : a + b; }
    /**
     * Root locale, grouping separators and one decimal: 12345.67 becomes "12,345.7" on any server
     * locale.
     */
    public static String fmt(double value) { return String.format(java.util.Locale.ROOT, "%,.1f", value); }

    /**
     * topology is the visited-set hash; energy and capacity are in internal thousandths; the two
     * lists are already unmodifiable.
     */
    public record Sample(int topology, long energy, long capacity, long generated, long xpSpent,
            List<String> energyLines, List<String> xpLines) {}
}
