/*
 * Keeps a square of chunks around the block loaded for as long as stored experience pays for it.
 * On each tick, experience is drained from the slot's item into the buffer, and a bill of width²
 * times the per-chunk cost is charged once per billing interval. While the bill is paid, a chunk
 * ticket is added; when the buffer cannot cover a bill, the ticket is released and the block's
 * ACTIVE state is cleared. Tickets are reference-counted per level in a shared map, so loaders
 * with equal coverage share one ticket and only the last to release removes it. Changing the
 * radius, breaking the block and unloading it all go through release, and the next tick then bills
 * afresh.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ChunkLoaderBlockEntity extends BaseContainerBlockEntity implements XpPowered {

    /**
     * Largest selectable radius; radius 2 gives a 5x5 chunk square.
     */
    static final int MAX_RADIUS = 2;

    private final XpBuffer xp = new XpBuffer(this);

    @Override
    public XpBuffer xpBuffer() {
        return xp;
    }

    private static final int XP_PER_CHUNK = GameplayConfig.integer("chunk_loader.xp_per_chunk", 1, 0, 1000);
    private static final int BILLING_TICKS = GameplayConfig.integer("chunk_loader.billing_interval_ticks", 1200, 20, 72000);
    private static final TicketType TICKET = Registry.register(BuiltInRegistries.TICKET_TYPE,
            IxraVo.id("chunk_loader"), new TicketType(40L, 14));
    /**
     * Per-level count of how many loaders hold each coverage. Weak keys let the entry for a level
     * that is no longer referenced be collected.
     */
    private static final Map<ServerLevel, Map<Coverage, Integer>> HOLDERS = new WeakHashMap<>();

    public static void initialize() {
    }

    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    /**
     * Selected radius, kept in 0..MAX_RADIUS and saved with the block.
     */
    private int radius;
    /**
     * Coverage currently counted in HOLDERS, or null when not loading. It is not saved, so a
     * freshly loaded block starts unpaid and bills on its first tick.
     */
    private Coverage coverage;
    /**
     * Game time at which the next bill is due; it matters only while coverage is set.
     */
    private long paidUntil;

    public ChunkLoaderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CHUNK_LOADER_ENTITY, pos, state);
    }

    void tick(ServerLevel level) {
        // drainSource runs before the cost check, so whatever it adds to the buffer counts toward
        // this tick's bill.
        xp.drainSource(level, items.get(0));
        long time = level.getGameTime();
        int width = radius * 2 + 1;
        if (coverage == null || time >= paidUntil) {
            // Radius 1 gives width 3 and a cost of 9 × XP_PER_CHUNK. At the default of 1 per
            // chunk, a 5x5 area costs 25 per billing interval.
            int cost = width * width * XP_PER_CHUNK;
            if (!xp.has(cost)) {
                // An unaffordable bill charges nothing, gives up this loader's share of the ticket
                // and shows the block inactive.
                release(level);
                setCrystalActive(level, false);
                return;
            }
            xp.spend(cost);
            if (coverage == null) {
                // Coverage is created and counted only on the first paid bill after a release;
                // later bills just move paidUntil forward.
                coverage = new Coverage(ChunkPos.containing(worldPosition), radius + 2);
                HOLDERS.computeIfAbsent(level, ignored -> new HashMap<>()).merge(coverage, 1, Integer::sum);
            }
            paidUntil = time + BILLING_TICKS;
        }
        // The ticket is added on every paid tick, not only when coverage is first created.
        level.getChunkSource().addTicketWithRadius(TICKET, coverage.center(), coverage.ticketRadius());
        setCrystalActive(level, true);
    }

    /**
     * Mirrors whether the loader is running onto the block's ACTIVE property.
     */
    private void setCrystalActive(ServerLevel level, boolean active) {
        BlockState state = getBlockState();
        // The state is written only when it differs, so ticks that leave the running state
        // unchanged cause no block update.
        if (state.getValue(ChunkLoaderBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(ChunkLoaderBlock.ACTIVE, active), Block.UPDATE_CLIENTS);
        }
    }

    private void release(ServerLevel level) {
        if (coverage == null) {
            return;
        }
        Map<Coverage, Integer> holders = HOLDERS.get(level);
        // computeIfPresent returns null both when this was the last holder (count 1, entry
        // removed) and when no entry existed, so either case removes the ticket. If the level has
        // no map at all, the ticket is left alone.
        if (holders != null && holders.computeIfPresent(coverage, (key, count) -> count > 1 ? count - 1 : null) == null) {
            level.getChunkSource().removeTicketWithRadius(TICKET, coverage.center(), coverage.ticketRadius());
        }
        coverage = null;
        // Resetting paidUntil makes the next tick charge a full bill before loading again. A
        // second call to release returns at once because coverage is already null.
        paidUntil = 0;
    }

    int radius() {
        return radius;
    }

    boolean active() {
        return coverage != null;
    }

    /**
     * Releases first so the old area's ticket is given up; the next tick bills and loads the area
     * for the new radius. Calls made outside a server level do nothing.
     */
    void cycleRadius(int delta) {
        if (!(this.level instanceof ServerLevel server)) {
            return;
        }
        release(server);
        // floorMod keeps the result in 0..MAX_RADIUS: 2 + 1 wraps to 0, and 0 − 1 wraps to 2.
        radius = Math.floorMod(radius + delta, MAX_RADIUS + 1);
        setChanged();
    }

    @Override
    public int getContainerSize() {
        return 1;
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
        return ModBlocks.CHUNK_LOADER.getName();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return XpBuffer.accepts(stack);
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new ChunkLoaderMenu(containerId, inventory, this);
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        CompoundTag data = components.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (data.contains("LiquidXp")) {
            xp.restore(data.getIntOr("LiquidXp", 0));
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        if (xp.liquidAmount() > 0) {
            CompoundTag data = new CompoundTag();
            data.putInt("LiquidXp", xp.liquidAmount());
            components.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        xp.load(input);
        // A fresh list is created before loading, so a slot missing from the saved data ends up
        // empty rather than keeping an old stack.
        items = NonNullList.withSize(1, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        // Clamping keeps an out-of-range saved value inside the range that cycleRadius and the
        // cost formula work with.
        radius = Math.clamp(input.getIntOr("Radius", 0), 0, MAX_RADIUS);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        xp.save(output);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("Radius", radius);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level instanceof ServerLevel server) {
            release(server);
            Containers.dropContents(server, pos, this);
        }
    }

    @Override
    public void setRemoved() {
        if (level instanceof ServerLevel server) {
            release(server);
        }
        super.setRemoved();
    }

    /**
     * Identity of a loaded area: the centre chunk plus the ticket radius (radius + 2). Records
     * compare by value, so loaders in the same chunk with the same radius share one HOLDERS entry
     * and one ticket.
     */
    private record Coverage(ChunkPos center, int ticketRadius) {
    }
}
