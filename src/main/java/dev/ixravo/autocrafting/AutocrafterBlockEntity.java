/*
 * Runs queued crafting jobs for an 18-slot block that holds crafting patterns. On each tick that
 * passes the interval gate, one job is advanced in round-robin order through advance. advance
 * first checks, through access, that the owner's storage network is reachable. It then reserves
 * the planned raw ingredients into the job's escrow and runs the steps one batch at a time, either
 * by assembling a recipe inside the escrow or, in process, by handing inputs to a linked machine
 * and collecting its outputs. Finished or cancelled jobs drain their escrow back into network
 * storage before removal, and machine leases claim a processing machine for a job id between
 * dispatch and collection.
 */
package dev.ixravo.autocrafting;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.block.ItemPipeBlockEntity;
import dev.ixravo.compat.TransferCompatibility;
import dev.ixravo.logistics.PipeNetworks;
import dev.ixravo.storage.StorageAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.transfer.v1.item.ContainerStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class AutocrafterBlockEntity extends BaseContainerBlockEntity {
    /**
     * Pattern inventory; canPlaceItem admits only crafting patterns, and patterns() decodes and
     * revalidates each one against the level on every call.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(18, ItemStack.EMPTY);
    /**
     * Active jobs in queue order; advance removes a job only after its escrow has fully drained,
     * and block removal clears the whole list.
     */
    public final List<CraftingJob> jobs = new ArrayList<>();
    public boolean paused;
    /**
     * Round-robin position into jobs; it can exceed the list size after removals, so tick wraps it
     * before use.
     */
    private int cursor;
    /**
     * A job is advanced only on game ticks divisible by INTERVAL, so with 8 and three jobs each
     * job moves once every 24 ticks.
     */
    public static final int INTERVAL = GameplayConfig.integer("autocrafting.interval_ticks", 8, 1, 1200), QUEUE = GameplayConfig.integer("autocrafting.queue_limit", 8, 1, 32);
    public AutocrafterBlockEntity(BlockPos p, BlockState s) { super(ModBlocks.AUTOCRAFTER_ENTITY, p, s); }
    public int getContainerSize() { return 18; }
    protected NonNullList<ItemStack> getItems() { return items; }
    protected void setItems(NonNullList<ItemStack> i) { items = i; }
    protected Component getDefaultName() { return Component.literal("Autocrafter"); }
    protected AbstractContainerMenu createMenu(int id, Inventory inv) { return new AutocrafterMenu(id, inv, this); }
    public boolean canPlaceItem(int s, ItemStack stack) { return stack.is(ModItems.CRAFTING_PATTERN); }
    /**
     * Only patterns that pass the content gate, decode with the level's registries and validate
     * are returned; invalid ones are skipped without notice.
     */
    public List<CraftingPattern> patterns(ServerLevel level) { return items.stream().filter(s -> s.is(ModItems.CRAFTING_PATTERN) && GameplayConfig.content(s)).map(s -> CraftingPattern.read(s, level.registryAccess()).validate(level)).filter(CraftingPattern::valid).toList(); }
    public void tick(ServerLevel level) {
        if (!GameplayConfig.feature("autocrafting") || paused || level.getGameTime() % INTERVAL != 0 || jobs.isEmpty()) return;
        // Example: with cursor 5 and 3 jobs, floorMod gives 2, job 2 runs and the cursor becomes
        // 3, which wraps to 0 on the next run.
        cursor = Math.floorMod(cursor, jobs.size());
        CraftingJob job = jobs.get(cursor++);
        // A runtime failure leaves the job in the list with a blocked status, and any transaction
        // open when it threw closes without commit, which rolls its moves back.
        try { advance(level, job); } catch (RuntimeException failure) {
            job.status = "Blocked: inventory or recipe changed";
            IxraVo.LOGGER.warn("Autocrafting job {} paused at {}", job.id, worldPosition, failure);
        }
        // Marked changed on every executed tick because any branch may have altered job status,
        // escrow contents or the job list.
        setChanged();
    }

    /**
     * Returns the owner's storage network as seen from the job's anchor, or null after writing a
     * pause reason; all checks repeat on every call, so an offline owner, an unloaded anchor or
     * lost permission pauses the job rather than failing it.
     */
    private StorageAccess access(ServerLevel level, CraftingJob job) {
        var player = level.getServer().getPlayerList().getPlayer(job.owner);
        if (player == null) { job.status = "Paused: owner offline"; return null; }
        ServerLevel jobLevel = level.getServer().getLevel(job.anchor.dimension());
        if (jobLevel == null || !jobLevel.hasChunkAt(job.anchor.pos())) { job.status = "Paused: workshop unloaded"; return null; }
        Block anchorBlock = jobLevel.getBlockState(job.anchor.pos()).getBlock();
        // The owner must be able to interact at both the anchor and this block and must be able to
        // open this container.
        if (!jobLevel.mayInteract(player, job.anchor.pos()) || !jobLevel.mayInteract(player, worldPosition) || !canOpen(player) || !GameplayConfig.content(jobLevel.getBlockState(job.anchor.pos()))) { job.status = "Paused: access denied"; return null; }
        // The anchor must be an energetic crafting table of tier 4 or higher, an item pipe, or
        // this autocrafter's own position.
        if (!(anchorBlock instanceof EnergeticCraftingTable anchor && anchor.tier() >= 4) && !(jobLevel.getBlockEntity(job.anchor.pos()) instanceof ItemPipeBlockEntity) && !job.anchor.pos().equals(worldPosition)) { job.status = "Paused: workshop missing"; return null; }
        StorageAccess network = new StorageAccess(player, jobLevel, job.anchor.pos(), 4); network.refresh(true);
        // The refreshed network must list this autocrafter among its crafters, which ties the job
        // to a block actually connected to that network.
        if (!network.crafters().contains(this)) { job.status = "Paused: network disconnected"; return null; }
        return network;
    }

    /**
     * Makes one transition per call, either cleanup and return, ingredient reservation, or one
     * batch of the current step; each branch returns, so a tick never does two of them.
     */
    private void advance(ServerLevel level, CraftingJob job) {
        StorageAccess network = access(level, job); if (network == null) return;
        var escrow = ContainerStorage.of(job.escrow, null);
        // Cleanup runs when a job is cancelled with nothing inside a machine, or when it is
        // reserved and past its last step; a cancelled job that is still dispatched keeps going
        // through process until the machine batch comes back.
        if (job.cancelled && !job.dispatched || job.reserved && job.index >= job.steps.size()) {
            var lockedPattern = job.pattern(); if (lockedPattern != null && lockedPattern.processing()) MachineLeases.get(level.getServer()).release(lockedPattern.machine(), job.id);
            try (Transaction tx = Transaction.openOuter()) {
                // Moves as much of the escrow as the network's crafting output accepts and commits
                // even a partial move, so leftovers are retried on later ticks.
                StorageUtil.move(escrow, network.craftingOutput(), value -> true, Long.MAX_VALUE, tx);
                tx.commit();
            }
            if (job.escrow.isEmpty()) jobs.remove(job); else job.status = "Blocked: storage full; returning items";
            return;
        }
        // Reservation happens once: the planner sizes every step for the requested quantity, and
        // the raw totals are pulled from the network into escrow in a single transaction.
        if (!job.reserved) {
            var plan = CraftingPlanner.plan(level, network, Autocrafting.patterns(network, level), ItemVariant.of(job.requested), job.quantity);
            if (!plan.ready()) { job.status = Autocrafting.describe(plan); return; }
            try (Transaction tx = Transaction.openOuter()) {
                // If any ingredient falls short on extraction or on insertion into escrow, the
                // return skips commit, so the closing transaction undoes every earlier move and
                // nothing is reserved.
                for (var need : plan.raw().entrySet()) if (need.getValue() > 0 && (network.extract(need.getKey(), need.getValue(), tx) != need.getValue() || escrow.insert(need.getKey(), need.getValue(), tx) != need.getValue())) { job.status = "Blocked: ingredients changed or reservation buffer full"; return; }
                tx.commit();
            }
            // Example: steps with 3 and 1 batches start at index 0 with remaining set to 3.
            job.steps.addAll(plan.steps()); job.reserved = true; job.index = 0; job.remaining = job.steps.isEmpty() ? 0 : job.steps.getFirst().batches(); job.status = "Ingredients reserved"; return;
        }
        var pattern = job.pattern(); if (pattern == null) return;
        if (pattern.processing()) { process(level, job, pattern, escrow); return; }
        var recipeHolder = pattern.recipe(level);
        if (recipeHolder.isEmpty()) { job.status = "Blocked: recipe removed"; return; }
        // The recipe is reassembled from the stored input and must still yield exactly the
        // pattern's first output before any escrow item is touched.
        ItemStack output = recipeHolder.get().value().assemble(pattern.input());
        if (output.isEmpty() || !ItemStack.matches(output, pattern.outputs().getFirst())) { job.status = "Blocked: recipe output changed"; return; }
        // Inputs are consumed and the result plus any container remainders are added inside the
        // escrow itself, so crafted intermediates stay reserved for later steps; any shortfall
        // rolls the whole batch back.
        try (Transaction tx = Transaction.openOuter()) {
            for (var required : pattern.inputs()) if (!required.isEmpty() && escrow.extract(ItemVariant.of(required), required.getCount(), tx) != required.getCount()) { job.status = "Blocked: reserved ingredient missing"; return; }
            if (escrow.insert(ItemVariant.of(output), output.getCount(), tx) != output.getCount()) { job.status = "Blocked: reservation buffer full"; return; }
            for (var remainder : recipeHolder.get().value().getRemainingItems(pattern.input())) if (!remainder.isEmpty() && escrow.insert(ItemVariant.of(remainder), remainder.getCount(), tx) != remainder.getCount()) { job.status = "Blocked: returned-container buffer full"; return; }
            tx.commit();
        }
        completeBatch(job);
        job.status = "Crafting " + job.index + "/" + job.steps.size();
    }

    /**
     * Runs one dispatch or collect stage of a machine step: the first successful call pushes
     * inputs into the machine and records the expected outputs, and later calls pull those outputs
     * back into escrow until all have arrived.
     */
    private void process(ServerLevel level, CraftingJob job, CraftingPattern pattern, Storage<ItemVariant> escrow) {
        if (pattern.machine() == null) { job.status = "Blocked: link manual pattern to a machine"; return; }
        if (!pattern.machine().dimension().equals(level.dimension()) || !level.hasChunkAt(pattern.machine().pos())) { job.status = "Paused: processing machine unloaded"; return; }
        // The machine counts as reachable if it is directly adjacent, or if a pipe next to this
        // block belongs to a graph that reaches any block beside the machine.
        var owner = level.getServer().getPlayerList().getPlayer(job.owner); var machinePos = pattern.machine().pos(); boolean connected = worldPosition.distManhattan(machinePos) == 1; for (var face : Direction.values()) if (!connected && ItemPipeBlockEntity.at(level, worldPosition.relative(face)) != null) { var graph = PipeNetworks.graph(level, worldPosition.relative(face)); for (var near : Direction.values()) if (graph.reaches(machinePos.relative(near))) connected = true; } if (!connected) { job.status = "Paused: processing pipe connection missing"; return; }
        if (owner == null || !level.mayInteract(owner, machinePos) || !GameplayConfig.content(level.getBlockState(machinePos))
                || level.getBlockEntity(machinePos) instanceof BaseContainerBlockEntity machine && !machine.canOpen(owner)) {
            job.status = "Paused: machine access denied"; return;
        }
        // The machine's current block id must equal the one stored in the pattern; if the machine
        // was replaced while cancelling, releasing the lease and clearing dispatched lets the next
        // call take the cleanup branch and return the escrow.
        if (!pattern.machineBlock().equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(machinePos).getBlock()).toString())) {
            if (job.cancelled) { MachineLeases.get(level.getServer()).release(pattern.machine(), job.id); job.dispatched = false; }
            job.status = "Blocked: processing machine replaced; cancel to recover buffers"; return;
        }
        // The claim is repeated on every call; a machine already held by another job id makes this
        // job wait without consuming anything.
        if (!MachineLeases.get(level.getServer()).claim(pattern.machine(), job.id)) { job.status = "Waiting: processing machine busy"; return; }
        Storage<ItemVariant> input = TransferCompatibility.items(level, machinePos, pattern.inputSide()), output = TransferCompatibility.items(level, machinePos, pattern.outputSide());
        if (input == null || output == null) { job.status = "Blocked: machine faces unavailable"; return; }
        if (!job.dispatched) {
            // Before dispatch, an expected output already sitting in the machine would be mistaken
            // for this batch's result, so dispatch is refused and the lease is freed.
            for (var expected : pattern.outputs()) if (!expected.isEmpty() && StorageUtil.simulateExtract(output, ItemVariant.of(expected), 1, null) > 0) { job.status = "Blocked: clear existing machine outputs"; MachineLeases.get(level.getServer()).release(pattern.machine(), job.id); return; }
            try (Transaction tx = Transaction.openOuter()) {
                // Extraction from escrow and insertion into the machine share one transaction, so
                // a full or wrong input face moves nothing.
                for (var required : pattern.inputs()) if (!required.isEmpty() && (escrow.extract(ItemVariant.of(required), required.getCount(), tx) != required.getCount() || input.insert(ItemVariant.of(required), required.getCount(), tx) != required.getCount())) { job.status = "Blocked: machine input full or wrong face; check pattern input face and Configuration Tool"; return; }
                tx.commit();
            }
            // waiting keeps one copy for each of the pattern's nine output positions, and each
            // copy is shrunk as items arrive.
            for (int i = 0; i < 9; i++) job.waiting[i] = pattern.outputs().get(i).copy(); job.dispatched = true; job.status = "Processing: waiting for machine"; return;
        }
        // Each expected stack is moved from the machine output into escrow up to its remaining
        // count and then reduced by the amount moved; example: expecting 4 with 3 arriving leaves
        // 1 waiting.
        for (int i = 0; i < 9; i++) if (!job.waiting[i].isEmpty()) { var expected = job.waiting[i]; long moved; try (Transaction tx = Transaction.openOuter()) { moved = StorageUtil.move(output, escrow, ItemVariant.of(expected)::equals, expected.getCount(), tx); tx.commit(); } expected.shrink((int) moved); }
        // The lease is dropped and the batch counted only when every expected stack has been fully
        // collected.
        if (Arrays.stream(job.waiting).allMatch(ItemStack::isEmpty)) { job.dispatched = false; MachineLeases.get(level.getServer()).release(pattern.machine(), job.id); completeBatch(job); job.status = "Processing batch collected"; }
        else job.status = job.cancelled ? "Cancelling: finishing dispatched machine batch" : "Processing: waiting for machine output";
    }
    /**
     * Decrements the current step's remaining batches and, at zero, moves to the next step and
     * loads its batch count; example: batches 3 and 1 go through remaining 3, 2 and 1, then index
     * 1 with 1, then index 2 with 0, which triggers cleanup.
     */
    private void completeBatch(CraftingJob job) { if (--job.remaining <= 0) { job.index++; job.remaining = job.index < job.steps.size() ? job.steps.get(job.index).batches() : 0; } }

    /**
     * Only the job's owner can cancel it; the job is only flagged here, and advance later returns
     * its escrow.
     */
    public boolean cancel(UUID id, UUID owner) {
        for (var job : jobs) if (job.id.equals(id) && job.owner.equals(owner)) { job.cancelled = true; job.status = "Cancelling"; setChanged(); return true; }
        return false;
    }
    /**
     * Items are reset to 18 empty slots before loading, so slots absent from the saved data end up
     * empty; job stacks decode with the level's registries when a level is set, otherwise with the
     * input's lookup.
     */
    protected void loadAdditional(ValueInput input) { super.loadAdditional(input); items = NonNullList.withSize(18, ItemStack.EMPTY); ContainerHelper.loadAllItems(input, items); paused = input.getBooleanOr("Paused", false); jobs.clear(); for (var tag : input.read("CraftingJobs", CompoundTag.CODEC.listOf()).orElse(List.of())) jobs.add(CraftingJob.load(tag, level != null ? level.registryAccess() : input.lookup())); }
    protected void saveAdditional(ValueOutput output) { super.saveAdditional(output); ContainerHelper.saveAllItems(output, items); output.putBoolean("Paused", paused); output.store("CraftingJobs", CompoundTag.CODEC.listOf(), jobs.stream().map(job -> job.save(level.registryAccess())).toList()); }
    /**
     * On removal the patterns and every job's escrow drop as items at the block, processing leases
     * are released, and the job list is cleared.
     */
    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) { if (level instanceof ServerLevel serverLevel) { Containers.dropContents(serverLevel, pos, this); for (CraftingJob job : jobs) { Containers.dropContents(serverLevel, pos, job.escrow); var pattern = job.pattern(); if (pattern != null && pattern.processing()) MachineLeases.get(serverLevel.getServer()).release(pattern.machine(), job.id); } jobs.clear(); } }
}
