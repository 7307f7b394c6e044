/*
 * One block entity type serves every solar block, and tick picks the behaviour from the block's
 * kind. Compressors turn stored lava into power on a shield item. A bare sun burns its
 * surroundings and may explode. Controls and harvesters push electricity outward, and batteries
 * only store it. The shield is the hub: it re-inspects its farm, draws soup from the farm's
 * controls through feed, splits the generated energy with allocate, heats up when every receiver
 * is full, and copies its link and figures into each control every tick. Controls and harvesters
 * read heat, damage and starvation through thermalSource, and state moves between block and item
 * through asItem and restoreItem.
 */
package dev.ixravo.solar;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.block.LiquidStorage;
import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.compat.EnergyCompatibility;
import dev.ixravo.configuration.MachinePorts;
import dev.ixravo.item.PowerCrystalItem;
import dev.ixravo.network.NetworkTelemetry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import team.reborn.energy.api.EnergyStorage;

/** Block entity shared by all solar blocks; behaviour depends on the block's kind. */
public final class SolarBlockEntity extends BaseContainerBlockEntity
        implements LiquidStorage, ElectricStorage, WorldlyContainer {
    /**
     * Slot 0 takes a shield item to charge and slot 1 a power crystal; canPlaceItem accepts either
     * only on a compressor.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(2, ItemStack.EMPTY);
    /**
     * On a shield or sun this is its own stored power; controls hold a copy refreshed from their
     * shield.
     */
    private int power;
    /**
     * Counted so that 1_000 is one bucket; holds lava on a compressor and soup on a control, as
     * liquidType reports.
     */
    private int lava;
    /**
     * Kept in thousandths: capacities and absorption limits multiply their settings by 1_000.
     */
    private int electricity;
    /**
     * Compression ticks gathered so far; may reach several multiples of compress_ticks before
     * compress spends them.
     */
    private int progress;
    /**
     * Counts ticks a sun spends at or above critical power; the sun explodes once this reaches
     * critical_delay_ticks.
     */
    private int unstableTicks;
    /**
     * Carry from the division by 15 in produce, kept between 0 and 14 so fractional generation is
     * not lost between ticks.
     */
    private int generationRemainder;
    /**
     * Rotating start index handed to allocate, so leftover single units are not always given to
     * the same receiver.
     */
    private int distributionCursor;
    private boolean running = true;
    /**
     * Cleared at the start of each shield tick and set by overheat, so smoke only follows an
     * overload from this tick.
     */
    private boolean thermalOverload;
    private int heat;
    private int damage;
    /**
     * Consecutive overloaded ticks counted toward the next damage step; cool resets it to zero.
     */
    private int hotTicks;
    /**
     * Energy fed into the farm on the shield's latest tick, copied to controls for display and
     * their active state.
     */
    private int released;
    private int compressionSpeed = 1;
    /**
     * On controls and boundary blocks, the position of the linked shield; null means unlinked.
     */
    private BlockPos sun;
    /**
     * Game time at which the shield last stamped this block; Long.MIN_VALUE means it never has.
     */
    private long lastWarningUpdate = Long.MIN_VALUE;
    private SolarFarm.Result farm = SolarFarm.Result.invalid("No shielded sun found");

    /**
     * Starvation state lives on the shield, so a linked control reports its shield's values.
     */
    public boolean dormant() { return thermalSource().dormant; }
    public int starvationTicks() { return thermalSource().starvationTicks; }
    public int starvationSteps() { return thermalSource().starvationSteps; }
    public static int starvationInterval() { return SolarContent.setting("starvation_shrink_ticks", 1_200, 20, 72_000); }
    public static int collapseSteps() { return SolarContent.setting("starvation_collapse_steps", 3, 1, 100); }
    public static int energyPerSoup() { return SolarContent.setting("electricity_per_soup", 256, 1, 1_000_000); }

    /**
     * With a formed farm, sums soup over every loaded control of that farm; otherwise a control
     * reports its own tank and any other kind reports 0.
     */
    public int soupReserve() {
        SolarBlockEntity source = thermalSource();
        if (source.farm.formed() && source.level != null) {
            int total = 0;
            for (BlockPos p : source.farm.controls())
                if (source.level.hasChunkAt(p) && source.level.getBlockEntity(p) instanceof SolarBlockEntity c)
                    total += c.lava;
            return total;
        }
        return kind() == SolarBlock.Kind.CONTROL ? lava : 0;
    }
    /**
     * Soup drawn per 20 ticks, in thousandths of a unit. At power 64, signal 15 and 256 energy per
     * soup: 64 * 15 * 20_000 / (15 * 256) = 5_000, or 5 units. Long math avoids overflow and the
     * result is capped at Integer.MAX_VALUE.
     */
    public int soupRateMilli() {
        SolarBlockEntity s = thermalSource();
        return s.farm.formed()
                ? (int) Math.min(Integer.MAX_VALUE, (long) s.power * s.farm.signal() * 20_000L / (15L * energyPerSoup()))
                : 0;
    }

    /**
     * Pays for requested energy from prepaid foodCredit, buying whole soup units from the controls
     * when it runs short. Example: 64_000 requested, no credit, 256 per soup: one unit is taken,
     * credit becomes 256_000, 64_000 is supplied and 192_000 stays for the next three ticks. Also
     * drives starvation, dormancy and recovery.
     */
    private int feed(ServerLevel world, int requested) {
        int missing = Math.max(0, requested - foodCredit);
        // Rounded up so the soup bought covers the whole shortfall.
        int needed = (int) Math.ceilDiv(missing, energyPerSoup() * 1_000L);
        for (BlockPos p : farm.controls()) {
            if (needed == 0) break;
            if (!world.hasChunkAt(p) || !(world.getBlockEntity(p) instanceof SolarBlockEntity c)) continue;
            // Controls are drained in farm order until enough units are bought or every control is
            // empty.
            int take = Math.min(needed, c.lava);
            c.lava -= take; needed -= take; foodCredit += take * energyPerSoup() * 1_000; c.setChanged();
        }
        int supplied = Math.min(requested, foodCredit);
        foodCredit -= supplied;
        // Fully fed: a dormant sun wakes with its counters cleared; otherwise the starvation
        // counter drops by one, and a full interval of fed ticks clears the shrink steps.
        if (supplied == requested) {
            if (dormant) { starvationTicks = starvationSteps = recoveryTicks = 0; dormant = false; }
            else {
                starvationTicks = Math.max(0, starvationTicks - 1);
                if (++recoveryTicks >= starvationInterval()) { starvationSteps = 0; recoveryTicks = 0; }
            }
            return requested;
        }
        // Short of food: while not yet dormant the full request is still returned, and only the
        // starvation counter advances.
        recoveryTicks = 0;
        if (dormant) return 0;
        if (++starvationTicks >= starvationInterval()) {
            starvationTicks = 0; starvationSteps++;
            // Shrinks power by the configured percent, at least 1 and never below 1: at 10%, power
            // 64 loses 6 and becomes 58, and power 1 stays 1.
            power = Math.max(1, power - Math.max(1, power * SolarContent.setting("starvation_shrink_percent", 10, 1, 100) / 100));
            // After collapseSteps shrink steps (3 by default) the sun goes dormant and feed
            // returns 0 until it is fully fed again.
            if (starvationSteps >= collapseSteps()) dormant = true;
        }
        return dormant ? 0 : requested;
    }
    /**
     * foodCredit is energy already paid for with soup; loadAdditional keeps it below one soup's
     * worth.
     */
    private int foodCredit, starvationTicks, starvationSteps, recoveryTicks;
    private boolean dormant;
    private int output;

    public SolarBlockEntity(BlockPos pos, BlockState state) {
        super(SolarContent.ENTITY, pos, state);
    }

    /**
     * The cast means any block given this entity must be a SolarBlock.
     */
    public SolarBlock.Kind kind() { return ((SolarBlock) getBlockState().getBlock()).kind; }
    public Optional<BlockPos> associatedSun() { return Optional.ofNullable(sun); }
    public int power() { return power; }
    public boolean running() { return running; }
    public int output() { return output; }
    public int released() { return released; }
    /**
     * Per-tick cap on what a receiver takes from generation, in the same thousandths as
     * electricity.
     */
    public int absorptionLimit() { return SolarContent.setting("harvester_absorption_per_tick", 16, 1, 1_000_000) * 1_000; }
    public int heat() { return thermalSource().heat; }
    public int damage() { return thermalSource().damage; }
    public int compressionSpeed() { return compressionSpeed; }
    /**
     * Only a control or harvester whose sun position holds a loaded shield delegates to it; every
     * other case, including any other kind, resolves to this entity.
     */
    private SolarBlockEntity thermalSource() {
        return kind() != SolarBlock.Kind.CONTROL && kind() != SolarBlock.Kind.HARVESTER || sun == null
                || level == null || !level.hasChunkAt(sun)
                || !(level.getBlockEntity(sun) instanceof SolarBlockEntity shield)
                || shield.kind() != SolarBlock.Kind.SHIELD ? this : shield;
    }
    public int heatLimit() { return SolarContent.setting("shield_heat_capacity", 1_000, 1, 1_000_000); }
    /**
     * 100 minus damage, never below 0.
     */
    public int integrity() { return Math.max(0, 100 - damage()); }
    public SolarFarm.Result farm() { return farm; }
    public void refreshFarm(ServerLevel world) { if (kind() == SolarBlock.Kind.SHIELD) farm = SolarFarm.inspect(world, worldPosition); }

    /**
     * Only compressors have an on/off switch; other kinds ignore the call.
     */
    public void toggle() {
        if (kind() == SolarBlock.Kind.COMPRESSOR) {
            running = !running;
            setChanged();
        }
    }

    public void tick(ServerLevel world) {
        switch (kind()) {
            // Compression runs only while MachinePorts.working allows it; otherwise the block just
            // shows inactive.
            case COMPRESSOR -> { if (MachinePorts.working(this)) compress(world); else active(world, false); }
            // The dormant flag here is the sun's own, as restoreItem set it from the shield item.
            case SUN -> { if (!dormant) burn(world); else active(world, false); }
            case SHIELD -> {
                thermalOverload = false;
                // An uncharged shield only cools and clears its own warning; the farm is not
                // inspected.
                if (power == 0) { cool(); warning(world, 0); return; }
                // Each shield re-inspects on the tick whose game time mod 20 matches its
                // position's hash, spreading the inspection cost across ticks.
                if (world.getGameTime() % 20 == Math.floorMod(worldPosition.asLong(), 20))
                    farm = SolarFarm.inspect(world, worldPosition);
                // Cleared every tick so controls never copy stale figures when the farm is not
                // producing.
                output = 0; released = 0;
                if (farm.formed()) {
                    // Signal is the strongest redstone input at any control; a missing or unloaded
                    // control invalidates the farm.
                    int signal = 0;
                    for (BlockPos control : farm.controls()) {
                        if (!world.hasChunkAt(control) || !world.getBlockState(control).is(SolarContent.CONTROL)) {
                            farm = SolarFarm.Result.invalid("Control removed or unloaded");
                            break;
                        }
                        signal = Math.max(signal, world.getBestNeighborSignal(control));
                    }
                    // The result is rebuilt only when the signal has changed.
                    if (farm.formed() && signal != farm.signal())
                        farm = new SolarFarm.Result(true, farm.receivers(), farm.controls(),
                                farm.boundary(), signal, farm.reason());
                    // Every receiver must be loaded, or the farm counts as unformed for this tick.
                    if (farm.formed()) for (SolarFarm.Receiver receiver : farm.receivers())
                        if (!world.hasChunkAt(receiver.pos())) {
                            farm = SolarFarm.Result.invalid("Enclosure is not fully loaded");
                            break;
                        }
                }
                // Signal zero means switched off, so the shield cools instead of producing.
                if (farm.formed() && farm.signal() > 0) produce(world);
                else cool();
                // At full damage the shield becomes a bare sun and the tick stops, so controls
                // receive no further copy from it.
                if (damage >= 100) { releaseSun(world); return; }
                // Links each loaded control to this shield every tick and copies the figures that
                // locateSun would otherwise refresh.
                if (farm.formed()) for (BlockPos control : farm.controls()) {
                    if (!world.hasChunkAt(control) || !(world.getBlockEntity(control) instanceof SolarBlockEntity e)) continue;
                    e.sun = worldPosition; e.farm = farm; e.power = power; e.output = output; e.released = released;
                }
                active(world, released > 0);
                if (world.getGameTime() % 10 == 0) publishWarnings(world);
            }
            case CONTROL -> {
                // Controls push stored energy every tick but re-check their link and visuals only
                // every 20 ticks.
                push(world);
                if (world.getGameTime() % 20 == 0) {
                    locateSun(world);
                    refreshWarning(world);
                    active(world, released > 0);
                }
            }
            case HARVESTER -> {
                // A harvester never calls locateSun; its link comes only from the shield's
                // publishWarnings.
                push(world);
                if (world.getGameTime() % 20 == 0) {
                    refreshWarning(world);
                    active(world, electricity > 0);
                }
            }
            case BATTERY -> { if (world.getGameTime() % 20 == 0) active(world, electricity > 0); }
            default -> {}
        }
    }

    /**
     * Keeps a control's link only while its shield is loaded and still lists this control;
     * otherwise the link and copied figures are cleared.
     */
    private void locateSun(ServerLevel world) {
        if (sun == null || !world.hasChunkAt(sun) || !(world.getBlockEntity(sun) instanceof SolarBlockEntity shield)
                || shield.kind() != SolarBlock.Kind.SHIELD) {
            farm = SolarFarm.Result.invalid("No enclosed shielded sun");
            power = output = released = 0;
            sun = null;
            return;
        }
        farm = shield.farm;
        if (!farm.controls().contains(worldPosition)) {
            farm = SolarFarm.Result.invalid("No enclosed shielded sun");
            power = output = released = 0;
            sun = null;
            return;
        }
        power = shield.power;
        output = shield.output;
        released = shield.released;
    }

    /** Searches the surrounding cube for a charged shield whose formed farm includes this control. */
    public void discover(ServerLevel world) {
        if (kind() != SolarBlock.Kind.CONTROL) return;
        // The search covers a cube of side 2 * radius + 1; the default 16 means 35,937 positions.
        // The first match wins.
        int radius = SolarContent.setting("farm_max_radius", 16, 1, 32);
        for (BlockPos pos : BlockPos.betweenClosed(worldPosition.offset(-radius, -radius, -radius),
                worldPosition.offset(radius, radius, radius))) {
            if (!world.hasChunkAt(pos) || !world.getBlockState(pos).is(SolarContent.SHIELD)
                    || !(world.getBlockEntity(pos) instanceof SolarBlockEntity shield) || shield.power <= 0) continue;
            SolarFarm.Result result = SolarFarm.inspect(world, pos);
            if (result.formed() && result.controls().contains(worldPosition)) {
                sun = pos.immutable(); farm = result; power = shield.power;
                output = shield.output; released = shield.released; return;
            }
        }
    }

    private void produce(ServerLevel world) {
        // Generation is power * 1_000 * signal / 15 plus the carry. At power 64 and signal 7:
        // 448_000 / 15 = 29_866 with 10 carried into the next tick.
        long numerator = power * 1_000L * farm.signal() + generationRemainder;
        // feed may pay only part of the request or, when dormant, nothing.
        int total = feed(world, (int) (numerator / 15L));
        generationRemainder = (int) (numerator % 15L);
        released = total; output = 0;
        ArrayList<SolarBlockEntity> targets = new ArrayList<>(); ArrayList<Integer> weights = new ArrayList<>();
        ArrayList<Integer> budgets = new ArrayList<>();
        for (SolarFarm.Receiver receiver : farm.receivers()) {
            if (!world.hasChunkAt(receiver.pos()) || !(world.getBlockEntity(receiver.pos()) instanceof SolarBlockEntity target)) continue;
            // Only harvester and control receivers whose blocks GameplayConfig.content enables
            // take a share.
            if ((target.kind() != SolarBlock.Kind.HARVESTER && target.kind() != SolarBlock.Kind.CONTROL) || !GameplayConfig.content(target.getBlockState())) continue;
            targets.add(target); weights.add(receiver.faces());
            // A receiver's budget is the smaller of its absorption limit and its free space.
            budgets.add(Math.min(target.absorptionLimit(), target.electricCapacity() - target.electricity));
        }
        int[] shares = allocate(total, weights, budgets, distributionCursor++);
        // Output counts what receivers actually accepted, which can be less than their shares.
        for (int i = 0; i < targets.size(); i++) output += targets.get(i).receiveGeneration(shares[i]);
        NetworkTelemetry.generated(this, output);
        // Heat rises only when energy went unabsorbed and every target is full; a shortfall caused
        // by absorption limits alone lets the shield cool.
        if (total > output && !targets.isEmpty()
                && targets.stream().allMatch(t -> t.electricity >= t.electricCapacity())) {
            overheat(world, total - output, total);
        } else {
            cool();
        }
        setChanged();
    }

    /** Splits total by weight without exceeding any capacity; leftover units go round-robin from the cursor. */
    static int[] allocate(int total, List<Integer> weights, List<Integer> capacities, int cursor) {
        int n = weights.size(); int[] shares = new int[n]; int remaining = Math.max(0, total);
        // At most n + 1 rounds run, each first splitting by weight among receivers that still have
        // room.
        for (int round = 0; round <= n && remaining > 0; round++) {
            long weight = 0;
            for (int i = 0; i < n; i++)
                if (shares[i] < capacities.get(i)) weight += weights.get(i);
            if (weight == 0) break;
            int start = remaining, used = 0;
            for (int i = 0; i < n; i++) {
                if (shares[i] >= capacities.get(i)) continue;
                // Example: total 10, weights 1 and 2, capacities 2 and 100, cursor 0. Round one
                // gives min(2, 3) = 2 and 6, and the leftover pass gives one unit to index 1.
                // Round two gives index 1 the last unit, for shares of 2 and 8.
                int amount = (int) Math.min(capacities.get(i) - shares[i], (long) start * weights.get(i) / weight);
                shares[i] += amount; used += amount;
            }
            remaining -= used;
            // Units lost to rounding go one per receiver, starting at the cursor and skipping full
            // ones.
            if (remaining > 0) for (int step = 0; step < n && remaining > 0; step++) {
                int i = Math.floorMod(cursor + step, n);
                if (shares[i] < capacities.get(i)) { shares[i]++; remaining--; used++; }
            }
            // Stops when nothing more fits; no receivers or a total of zero or less yields
            // all-zero shares.
            if (used == 0) break;
        }
        return shares;
    }

    /**
     * Unlike insertElectricity, this accepts energy on controls and harvesters, which generation
     * fills.
     */
    private int receiveGeneration(int amount) {
        int accepted = Math.min(amount, electricCapacity() - electricity);
        if (accepted > 0) { electricity += accepted; setChanged(); }
        return accepted;
    }

    /**
     * Also resets hotTicks, so the damage interval restarts after any cool tick.
     */
    private void cool() {
        if (heat > 0) { heat = Math.max(0, heat - SolarContent.setting("shield_cooling_per_tick", 10, 1, 1_000_000)); setChanged(); }
        if (hotTicks != 0) { hotTicks = 0; setChanged(); }
    }

    private void overheat(ServerLevel world, int rejected, int total) {
        if (!GameplayConfig.feature("solar_overheating")) { cool(); return; }
        // Heating scales with the rejected fraction, rounded up and at least 1: 5 per tick with
        // 30_000 of 64_000 rejected gives 3.
        int gain = (int) Math.max(1, ((long) SolarContent.setting("shield_heating_per_tick", 5, 1, 1_000_000) * rejected + total - 1) / total);
        heat = (int) Math.min(heatLimit(), (long) heat + gain);
        // At the defaults the threshold is 750 of 1_000 heat.
        if (heat * 100L >= (long) heatLimit() * SolarContent.setting("shield_damage_heat_percent", 75, 1, 100)) {
            thermalOverload = true;
            // Each full interval of overload adds damage; at the defaults, 5 every 20 ticks
            // reaches 100 after 400 overloaded ticks, and the shield is then released.
            if (++hotTicks >= SolarContent.setting("shield_damage_interval_ticks", 20, 1, 12_000)) {
                hotTicks = 0; damage = Math.min(100, damage + SolarContent.setting("shield_damage_per_interval", 5, 1, 100));
            }
        } else { hotTicks = 0; }
    }

    /**
     * 2 at the damage threshold, 1 from half of the heat limit, otherwise 0; reads heat from
     * thermalSource.
     */
    public int warningLevel() {
        return heat() * 100L >= (long) heatLimit()
                * SolarContent.setting("shield_damage_heat_percent", 75, 1, 100) ? 2
                : heat() * 100L >= heatLimit() * 50L ? 1 : 0;
    }

    /**
     * Writes the state only on change, with flag 2 so clients are updated.
     */
    private void warning(ServerLevel world, int warning) {
        if (getBlockState().getValue(SolarBlock.HEAT) != warning)
            world.setBlock(worldPosition, getBlockState().setValue(SolarBlock.HEAT, warning), 2);
    }
    /**
     * A boundary link counts as stale once 30 ticks pass without a stamp, while the shield stamps
     * every 10 ticks.
     */
    private void refreshWarning(ServerLevel world) {
        if (sun == null || !world.hasChunkAt(sun)
                || !(world.getBlockEntity(sun) instanceof SolarBlockEntity shield)
                || shield.kind() != SolarBlock.Kind.SHIELD || !shield.farm.formed()
                || lastWarningUpdate == Long.MIN_VALUE || world.getGameTime() - lastWarningUpdate > 30) {
            sun = null; warning(world, 0); return;
        }
        warning(world, shield.warningLevel());
    }
    /**
     * Stamps every loaded boundary entity with this shield and the current warning; during
     * overload, smoke appears on at most 12 of them per pass.
     */
    private void publishWarnings(ServerLevel world) {
        int severity = warningLevel();
        warning(world, severity);
        if (!farm.formed()) return;
        int smoked = 0;
        for (BlockPos pos : farm.boundary()) {
            if (!world.hasChunkAt(pos) || !(world.getBlockEntity(pos) instanceof SolarBlockEntity receiver)) continue;
            receiver.sun = worldPosition;
            receiver.lastWarningUpdate = world.getGameTime();
            receiver.warning(world, severity);
            if (severity == 2 && thermalOverload && world.getGameTime() % 20 == 0 && smoked < 12)
                for (Direction side : Direction.values()) {
                    BlockPos outside = pos.relative(side);
                    // Only an empty neighbour farther from the shield than the boundary block gets
                    // smoke, so it appears on the outside; one face per block.
                    if (outside.distSqr(worldPosition) <= pos.distSqr(worldPosition) || !world.isEmptyBlock(outside)) continue;
                    world.sendParticles(ParticleTypes.SMOKE,
                        pos.getX() + 0.5 + side.getStepX() * 0.65, pos.getY() + 0.5 + side.getStepY() * 0.65,
                        pos.getZ() + 0.5 + side.getStepZ() * 0.65, 2, 0.12, 0.12, 0.12, 0.015);
                    smoked++;
                    break;
                }
        }
    }

    /**
     * The stack carries the shield's power, which restoreItem applies to the sun entity created by
     * the block swap.
     */
    private void releaseSun(ServerLevel world) {
        ItemStack storedSun = new ItemStack(SolarContent.SHIELD);
        SolarShieldItem.power(storedSun, power);
        world.setBlock(worldPosition, SolarContent.SUN.defaultBlockState(), 3);
        if (world.getBlockEntity(worldPosition) instanceof SolarBlockEntity bare) bare.restoreItem(storedSun);
        world.playSound(null, worldPosition, SoundEvents.GLASS_BREAK,
                SoundSource.BLOCKS, 1f, 0.65f);
    }

    private void push(ServerLevel world) {
        for (Direction side : Direction.values()) {
            // Sides that MachinePorts.allow rejects are skipped; each remaining side moves up to
            // transfer_per_tick.
            if (!MachinePorts.allow(this, 2, side, false)) continue;
            EnergyStorage target =
                    EnergyCompatibility.find(world, worldPosition.relative(side), side.getOpposite());
            if (target != null)
                EnergyCompatibility.move(EnergyCompatibility.storage(this), target,
                        SolarContent.setting("transfer_per_tick", 256, 1, 100_000));
        }
    }

    private void compress(ServerLevel world) {
        // Reset every tick; raised below only while the crystal can pay or its owner is in
        // creative mode.
        compressionSpeed = 1;
        // Needs to be running, a shield item in slot 0 and at least one bucket of lava.
        if (!running || !getItem(0).is(SolarContent.SHIELD.asItem()) || lava < 1_000) {
            active(world, false); if (progress != 0) { progress = 0; setChanged(); } return;
        }
        ItemStack shield = getItem(0);
        int current = SolarShieldItem.power(shield);
        int max = SolarContent.setting("max_power", 4_096, 1, 100_000);
        int gain = SolarContent.setting("power_per_bucket", 1, 1, 4_096);
        // Stops while one more gain would exceed max: with max 4_096 and gain 1, a shield at 4_096
        // stops.
        if (current > max - gain) { progress = 0; active(world, false); return; }
        active(world, true);
        ServerPlayer owner = PowerCrystalItem.owner(getItem(1), world.getServer());
        int cost = SolarContent.setting("compression_boost_xp_per_bucket", 1, 0, 1_000);
        if ((owner != null && owner.isCreative())
                || PowerCrystalItem.available(getItem(1), world.getServer()) >= cost)
            compressionSpeed = Math.min(SolarContent.setting("compression_max_speed", 64, 1, 1_024),
                1 + PowerCrystalItem.sourceLevel(getItem(1), world.getServer())
                    / SolarContent.setting("compression_levels_per_speed", 10, 1, 1_000));
        int ticks = SolarContent.setting("compress_ticks", 20, 1, 1_200);
        progress += compressionSpeed;
        // Several buckets may finish in one tick; at speed 4 and 20 ticks, a bucket finishes every
        // 5 ticks.
        while (progress >= ticks && lava >= 1_000 && current <= max - gain) {
            if (compressionSpeed > 1 && (owner == null || !owner.isCreative())) {
                if (!PowerCrystalItem.spend(getItem(1), world.getServer(), cost)) {
                    // When the crystal cannot pay, progress is held one short of a bucket so the
                    // next tick retries.
                    progress = Math.min(progress, ticks - 1);
                    break;
                }
                NetworkTelemetry.xp(this, cost);
            }
            lava -= 1_000; current += gain; SolarShieldItem.power(shield, current);
            progress -= ticks;
        }
        // Progress is dropped when lava or headroom has run out, so it does not bank toward a
        // later refill.
        if (lava < 1_000 || current > max - gain) progress = 0;
        setChanged();
    }

    private void burn(ServerLevel world) {
        if (power <= 0) return;
        if (world.getGameTime() % 20 == 0) {
            world.sendParticles(ParticleTypes.FLAME, worldPosition.getX() + 0.5,
                    worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, 4, 0.2, 0.2, 0.2, 0.01);
            // Radius and attempts grow with power; power 64 gives radius 6 and 9 attempts, with
            // heights within 2 of the sun.
            int radius = Math.min(16, 2 + power / 16);
            int attempts = Math.min(64, 1 + power / 8);
            if (GameplayConfig.feature("miniature_sun_fire"))
                for (int i = 0; i < attempts; i++) {
                BlockPos pos = worldPosition.offset(world.getRandom().nextInt(radius * 2 + 1) - radius,
                        world.getRandom().nextInt(5) - 2, world.getRandom().nextInt(radius * 2 + 1) - radius);
                if (!world.hasChunkAt(pos) || !world.isEmptyBlock(pos)) continue;
                BlockState fire = BaseFireBlock.getState(world, pos);
                if (fire.canSurvive(world, pos)) world.setBlock(pos, fire, 3);
            }
        }
        // Below critical power, or with explosions disabled, unstableTicks stays as it is.
        if (power < SolarContent.setting("critical_power", 64, 1, 100_000) || !GameplayConfig.feature("miniature_sun_explosions")) return;
        if (++unstableTicks >= SolarContent.setting("critical_delay_ticks", 100, 1, 12_000)) {
            float radius = (float) Math.min(SolarContent.setting("explosion_radius_cap", 32, 1, 128),
                    4 + Math.sqrt(power) * 0.5);
            // The block is removed before the explosion, so the sun is gone whatever the blast
            // does.
            world.removeBlock(worldPosition, false);
            world.explode(null, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5,
                    radius, Level.ExplosionInteraction.BLOCK);
        }
    }
    /**
     * Writes the ACTIVE state only on change, with flag 2 so clients are updated.
     */
    private void active(ServerLevel world, boolean active) {
        if (getBlockState().getValue(SolarBlock.ACTIVE) != active)
            world.setBlock(worldPosition, getBlockState().setValue(SolarBlock.ACTIVE, active), 2);
    }

    @Override public void restoreElectricity(int amount) {
        electricity = Math.clamp(amount, 0, electricCapacity()); setChanged();
    }
    @Override public int electricity() { return electricity; }
    /**
     * In thousandths: the default harvester capacity is 4_096 * 1_000. Kinds other than battery,
     * harvester and control hold nothing.
     */
    @Override public int electricCapacity() {
        return kind() == SolarBlock.Kind.BATTERY
                ? SolarContent.setting("battery_capacity", 1_000_000, 1, 1_000_000) * 1_000
                : kind() == SolarBlock.Kind.HARVESTER || kind() == SolarBlock.Kind.CONTROL
                ? SolarContent.setting("harvester_capacity", 4_096, 1, 1_000_000) * 1_000 : 0;
    }
    @Override public int insertElectricity(int amount, boolean simulate) {
        // Only batteries accept energy from outside; generation uses receiveGeneration.
        if (kind() != SolarBlock.Kind.BATTERY || amount <= 0) return 0;
        int accepted = Math.min(amount, electricCapacity() - electricity);
        if (!simulate && accepted > 0) { electricity += accepted; setChanged(); }
        return accepted;
    }
    @Override public int extractElectricity(int amount, boolean simulate) {
        // Any kind gives up stored energy, within what it holds.
        if (amount <= 0) return 0;
        int taken = Math.min(amount, electricity);
        if (!simulate && taken > 0) { electricity -= taken; setChanged(); }
        return taken;
    }

    @Override public TankBlockEntity.Liquid liquidType() {
        return lava == 0 ? TankBlockEntity.Liquid.EMPTY
                : kind() == SolarBlock.Kind.CONTROL ? TankBlockEntity.Liquid.SOUP : TankBlockEntity.Liquid.LAVA;
    }
    @Override public int liquidAmount() { return lava; }
    @Override public int liquidCapacity() {
        // Compressors hold 16 buckets and controls 64; other kinds have no capacity, so they
        // accept nothing.
        return kind() == SolarBlock.Kind.COMPRESSOR ? 16_000 : kind() == SolarBlock.Kind.CONTROL ? 64_000 : 0;
    }
    @Override public int insertLiquid(TankBlockEntity.Liquid liquid, int amount, boolean simulate) {
        // A control takes only soup, and every other kind only lava.
        if (liquid != (kind() == SolarBlock.Kind.CONTROL ? TankBlockEntity.Liquid.SOUP : TankBlockEntity.Liquid.LAVA) || amount <= 0) return 0;
        int accepted = Math.min(amount, liquidCapacity() - lava);
        if (!simulate && accepted > 0) { lava += accepted; setChanged(); }
        return accepted;
    }
    @Override public int extractLiquid(TankBlockEntity.Liquid liquid, int amount, boolean simulate) {
        if (liquid != (kind() == SolarBlock.Kind.CONTROL ? TankBlockEntity.Liquid.SOUP : TankBlockEntity.Liquid.LAVA) || amount <= 0) return 0;
        int taken = Math.min(amount, lava);
        if (!simulate && taken > 0) { lava -= taken; setChanged(); }
        return taken;
    }

    /**
     * Item data keys lava as SolarLava, while block saves use Lava. Each value is clamped to this
     * kind's limits, so a stack placed as a different kind loses what does not fit.
     */
    public void restoreItem(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(
                DataComponents.CUSTOM_DATA,
                CustomData.EMPTY).copyTag();
        power = SolarShieldItem.power(stack);
        electricity = Math.clamp(tag.getIntOr("Electricity", 0), 0, electricCapacity());
        lava = Math.clamp(tag.getIntOr("SolarLava", 0), 0, liquidCapacity());
        heat = Math.clamp(tag.getIntOr("SolarHeat", 0), 0, heatLimit());
        damage = Math.clamp(tag.getIntOr("SolarDamage", 0), 0, 100);
        dormant = tag.getBooleanOr("SunDormant", false);
        starvationTicks = Math.clamp(tag.getIntOr("SunStarvationTicks", 0), 0, starvationInterval() - 1);
        starvationSteps = Math.clamp(tag.getIntOr("SunStarvationSteps", 0), 0, collapseSteps());
        // Only shields and suns update their visuals here, and only in a server level.
        if (level instanceof ServerLevel world
                && (kind() == SolarBlock.Kind.SHIELD || kind() == SolarBlock.Kind.SUN)) active(world, released > 0);
        setChanged();
    }

    public ItemStack asItem() {
        // A bare sun turns back into a shield item.
        ItemStack stack = new ItemStack(kind() == SolarBlock.Kind.SUN ? SolarContent.SHIELD : getBlockState().getBlock());
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (kind() == SolarBlock.Kind.SHIELD || kind() == SolarBlock.Kind.SUN) tag.putInt("SolarPower", power);
            if (electricity > 0) tag.putInt("Electricity", electricity);
            if (lava > 0) tag.putInt("SolarLava", lava);
            if (heat > 0) tag.putInt("SolarHeat", heat);
            if (damage > 0) tag.putInt("SolarDamage", damage);
            // Starvation fields are written even when zero, unlike the optional values above.
            tag.putBoolean("SunDormant", dormant);
            tag.putInt("SunStarvationTicks", starvationTicks);
            tag.putInt("SunStarvationSteps", starvationSteps);
        });
        if (kind() == SolarBlock.Kind.SHIELD || kind() == SolarBlock.Kind.SUN) SolarShieldItem.power(stack, power);
        return stack;
    }

    @Override public int getContainerSize() { return 2; }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    @Override protected Component getDefaultName() { return getBlockState().getBlock().getName(); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) {
        return kind() == SolarBlock.Kind.COMPRESSOR && (slot == 0
                ? stack.is(SolarContent.SHIELD.asItem()) : slot == 1 && stack.is(ModItems.POWER_CRYSTAL));
    }
    /**
     * Automation sees only the shield slot of a compressor; the crystal slot is reachable through
     * the menu.
     */
    @Override public int[] getSlotsForFace(Direction side) {
        return kind() == SolarBlock.Kind.COMPRESSOR ? new int[] {0} : new int[0];
    }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return canPlaceItem(slot, stack);
    }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return kind() == SolarBlock.Kind.COMPRESSOR;
    }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        if (level instanceof ServerLevel world) {
            // Link and farm are refreshed before opening, so the menu shows current values.
            if (kind() == SolarBlock.Kind.CONTROL) discover(world);
            if (kind() == SolarBlock.Kind.SHIELD) refreshFarm(world);
        }
        return new SolarMenu(id, inventory, this);
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list so that slots absent from the saved data end up empty.
        items = NonNullList.withSize(2, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        power = Math.clamp(input.getIntOr("SolarPower", 0), 0, SolarContent.setting("max_power", 4_096, 1, 100_000));
        electricity = Math.clamp(input.getIntOr("Electricity", 0), 0, electricCapacity());
        lava = Math.clamp(input.getIntOr("Lava", 0), 0, liquidCapacity());
        progress = Math.max(0, input.getIntOr("Progress", 0));
        running = input.getBooleanOr("Running", true);
        unstableTicks = input.getIntOr("UnstableTicks", 0);
        dormant = input.getBooleanOr("SunDormant", false);
        starvationTicks = Math.clamp(input.getIntOr("SunStarvationTicks", 0), 0, starvationInterval() - 1);
        starvationSteps = Math.clamp(input.getIntOr("SunStarvationSteps", 0), 0, collapseSteps());
        // Kept below one soup's energy, as feed leaves it.
        foodCredit = Math.clamp(input.getIntOr("SoupFoodCredit", 0), 0, energyPerSoup() * 1_000 - 1);
        // floorMod keeps the carry within 0 to 14, even for a negative stored value.
        generationRemainder = Math.floorMod(input.getIntOr("GenerationRemainder", 0), 15);
        distributionCursor = input.getIntOr("DistributionCursor", 0);
        heat = Math.clamp(input.getIntOr("SolarHeat", 0), 0, heatLimit());
        damage = Math.clamp(input.getIntOr("SolarDamage", 0), 0, 100);
        hotTicks = Math.max(0, input.getIntOr("HotTicks", 0));
    }
    /**
     * Link, farm, output and released are not written; shields re-inspect and controls relink from
     * shield ticks or discover.
     */
    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("SolarPower", power); output.putInt("Electricity", electricity);
        output.putInt("Lava", lava); output.putInt("Progress", progress);
        output.putBoolean("Running", running); output.putInt("UnstableTicks", unstableTicks);
        output.putBoolean("SunDormant", dormant);
        output.putInt("SunStarvationTicks", starvationTicks);
        output.putInt("SunStarvationSteps", starvationSteps);
        output.putInt("SoupFoodCredit", foodCredit);
        output.putInt("GenerationRemainder", generationRemainder);
        output.putInt("DistributionCursor", distributionCursor);
        output.putInt("SolarHeat", heat); output.putInt("SolarDamage", damage);
        output.putInt("HotTicks", hotTicks);
    }

    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Items are dropped only on the server.
        if (level instanceof ServerLevel) Containers.dropContents(level, pos, this);
    }
}
