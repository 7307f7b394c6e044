/*
 * Runs a two-mode machine that breaks input items down into a soup liquid and rebuilds learned
 * items from that soup, paid for with glowstone fuel or with stored electricity. On cycle ticks,
 * tick() calls recycle() in deconstruct mode or synthesize() in reconstruct mode, each gated by
 * its own running flag. Recycling an item records its registry id in the learned set, and only
 * learned items can become the synthesis target. Slot 0 belongs to the fuel superclass while slots
 * 1 and 2 live in a private two-slot container, so every inventory method routes by slot.
 * setting() packs state into small integers for the menu, and saveAdditional and loadAdditional
 * persist it by key.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.configuration.MachinePorts;
import dev.ixravo.solar.ElectricStorage;

import java.util.BitSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class AtomicReconstructorBlockEntity extends FuelMachineBlockEntity
        implements MenuProvider, ElectricStorage, LiquidStorage {
    /**
     * Slot indices seen by hoppers and the menu; FUEL is held by the superclass, while INPUT and
     * OUTPUT map to materials indices 0 and 1.
     */
    static final int FUEL = 0;
    static final int INPUT = 1;
    static final int OUTPUT = 2;
    static final int SOUP_CAPACITY = 30_000;
    static final int ENERGY_CAPACITY = 8_192;
    private static final int CYCLE_TICKS = GameplayConfig.integer("atomic_reconstructor.cycle_ticks", 20, 1, 1_200);
    private static final int ENERGY_PER_GLOWSTONE = GameplayConfig.integer("atomic_reconstructor.energy_per_glowstone",
            256, 1, ENERGY_CAPACITY);
    private static final int[] INPUT_SLOTS = {INPUT};
    private static final int[] SIDE_SLOTS = {FUEL, INPUT};
    private static final int[] OUTPUT_SLOTS = {OUTPUT};
    /**
     * Holds INPUT and OUTPUT apart from the superclass inventory, so each slot method subtracts
     * INPUT to index it and preRemoveSideEffects must drop it separately.
     */
    private final SimpleContainer materials = new SimpleContainer(2);
    /**
     * Electricity is stored at 1000 times the unit the menu shows: 8192 * 256000 = 2,097,152,000,
     * which still fits in an int.
     */
    public static final int ELECTRIC_CAPACITY = ENERGY_CAPACITY * 256_000;
    public static final int ELECTRIC_PER_SOUP = GameplayConfig.integer("atomic_reconstructor.electricity_per_soup", 256,
            1, 256);
    /**
     * Raw electricity, kept between 0 and ELECTRIC_CAPACITY; electrical chooses it over fuel as
     * the power source for both cycles.
     */
    private int electricity;
    private boolean electrical;
    /**
     * Soup, kept between 0 and SOUP_CAPACITY; it is both the liquid tank exposed to pipes and the
     * stock that synthesis spends.
     */
    private int soup;
    /**
     * Item that synthesis produces; AIR means nothing selected, and only learned items are ever
     * assigned here.
     */
    private Item target = Items.AIR;
    private boolean reconstructMode;
    private boolean inputRunning;
    private boolean outputRunning;
    /**
     * Bit i set means the item with registry id i has been recycled at least once.
     */
    private final BitSet learned = new BitSet();

    public AtomicReconstructorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.ATOMIC_RECONSTRUCTOR_ENTITY, pos, state, Items.GLOWSTONE_DUST, ENERGY_PER_GLOWSTONE,
                ENERGY_CAPACITY);
    }

    /**
     * Refills fuel on every tick while either side runs on fuel, but does work only on cycle
     * ticks.
     */
    void tick(ServerLevel level) {
        if (!this.electrical && (this.inputRunning || this.outputRunning)) {
            this.fuel.refill();
        }
        // Adding the packed block position shifts each machine's phase, so machines sharing
        // CYCLE_TICKS do not all work on the same tick; floorMod keeps the remainder non-negative
        // for negative positions. Example: with 20 ticks, time 105 and position value 15, 120 mod
        // 20 is 0, so this tick works.
        if (Math.floorMod(level.getGameTime() + this.getBlockPos().asLong(), CYCLE_TICKS) != 0) {
            return;
        }
        // Each call needs both its flag and the matching mode, so at most one of recycle and
        // synthesize acts per cycle.
        if (this.inputRunning && !this.reconstructMode) {
            this.recycle();
        }
        if (this.outputRunning && this.reconstructMode) {
            this.synthesize(level);
        }
        var state = this.getBlockState();
        boolean hasSoup = this.soup > 0;
        // The state is written only when HAS_SOUP actually changes; flag 2 sends the change to
        // clients without notifying neighbours.
        if (state.getValue(AtomicReconstructorBlock.HAS_SOUP) != hasSoup) {
            level.setBlock(this.getBlockPos(), state.setValue(AtomicReconstructorBlock.HAS_SOUP, hasSoup), 2);
        }
    }

    /**
     * Turns one INPUT item into recovery(item) soup per cycle, only when the whole amount fits and
     * power suffices, so soup never passes SOUP_CAPACITY. Example: soup 29,990 with recovery 20
     * fails because 29,990 > 29,980.
     */
    private void recycle() {
        var input = this.getItem(INPUT);
        if (input.isEmpty() || !AtomicReconstructorValues.canTarget(input.getItem())) {
            return;
        }
        Item material = input.getItem();
        int recovered = AtomicReconstructorValues.recovery(material);
        if (this.soup <= SOUP_CAPACITY - recovered && this.hasInputPower(recovered)) {
            this.removeItem(INPUT, 1);
            this.soup += recovered;
            // Besides loading, this is where learned gains bits; selectTarget and synthesize
            // accept only items learned here.
            this.learned.set(BuiltInRegistries.ITEM.getId(material));
            // Electric recycling costs a flat DECONSTRUCT_COST * 1000 per item whatever the item,
            // while fuel recycling costs as much fuel as the soup gained.
            if (this.electrical) {
                this.electricity -= DECONSTRUCT_COST * 1_000;
                this.setChanged();
            } else {
                this.fuel.consume(recovered);
            }
        }
    }

    /**
     * Makes one target item per cycle; every check, output room included, happens before soup and
     * power are taken, so a blocked output costs nothing.
     */
    private void synthesize(ServerLevel level) {
        // Items disabled by the level's feature flags are never produced, even when learned and
        // selected.
        if (!this.knows(this.target) || !AtomicReconstructorValues.canTarget(this.target)
                || !this.target.isEnabled(level.enabledFeatures())) {
            return;
        }
        int cost = AtomicReconstructorValues.recovery(this.target);
        if (this.soup < cost || !this.hasPower(cost)) {
            return;
        }
        var result = new ItemStack(this.target);
        var output = this.getItem(OUTPUT);
        // Only the same item and components with a count below the stack limit can grow; anything
        // else in OUTPUT stops the cycle.
        if (output.isEmpty()) {
            this.setItem(OUTPUT, result);
        } else if (ItemStack.isSameItemSameComponents(output, result) && output.getCount() < this.getMaxStackSize(output)) {
            output.grow(1);
        } else {
            return;
        }
        this.soup -= cost;
        this.consumePower(cost);
    }

    public static final int DECONSTRUCT_COST = GameplayConfig.integer("atomic_reconstructor.electricity_per_item", 256, 1, 1_000_000);

    /**
     * The electric check uses the flat per-item cost; the fuel check compares the item's recovery
     * value with stored fuel energy.
     */
    private boolean hasInputPower(int value) {
        return this.electrical ? this.electricity >= DECONSTRUCT_COST * 1_000
                : this.fuel.energy() >= value;
    }

    /**
     * Switching mode stops both sides, so the newly active side must be started again explicitly.
     */
    void toggleMode() {
        this.reconstructMode = !this.reconstructMode;
        this.inputRunning = false;
        this.outputRunning = false;
        this.setChanged();
    }

    @Override
    public TankBlockEntity.Liquid liquidType() {
        return this.soup == 0 ? TankBlockEntity.Liquid.EMPTY : TankBlockEntity.Liquid.SOUP;
    }

    @Override
    public int liquidAmount() {
        return this.soup;
    }

    @Override
    public int liquidCapacity() {
        return SOUP_CAPACITY;
    }

    @Override
    public int insertLiquid(TankBlockEntity.Liquid type, int amount, boolean simulate) {
        int n = type == TankBlockEntity.Liquid.SOUP && this.reconstructMode
                ? Math.min(Math.max(0, amount), SOUP_CAPACITY - this.soup)
                : 0;
        if (!simulate && n > 0) {
            this.soup += n;
            this.setChanged();
        }
        return n;
    }

    @Override
    public int extractLiquid(TankBlockEntity.Liquid type, int amount, boolean simulate) {
        int n = type == TankBlockEntity.Liquid.SOUP && !this.reconstructMode
                ? Math.min(Math.max(0, amount), this.soup)
                : 0;
        if (!simulate && n > 0) {
            this.soup -= n;
            this.setChanged();
        }
        return n;
    }

    @Override
    public void restoreLiquid(TankBlockEntity.Liquid type, int amount) {
        // Any type other than SOUP empties the tank; soup amounts are clamped into range.
        this.soup = type == TankBlockEntity.Liquid.SOUP ? Math.clamp(amount, 0, SOUP_CAPACITY) : 0;
        this.setChanged();
    }

    public boolean electrical() {
        return this.electrical;
    }

    void togglePower() {
        this.electrical = !this.electrical;
        this.setChanged();
    }

    /**
     * Computed as long so soup * ELECTRIC_PER_SOUP * 1000 stays exact in the comparison. Example:
     * 4 soup at 256 per soup needs 1,024,000 raw electricity, which the menu shows as 1,024.
     */
    private long electricCost(int soup) {
        return (long) soup * ELECTRIC_PER_SOUP * 1_000L;
    }

    private boolean hasPower(int soup) {
        return this.electrical ? this.electricity >= this.electricCost(soup) : this.fuel.energy() >= soup;
    }

    private void consumePower(int soup) {
        if (this.electrical) {
            // Called only after hasPower passed, so the cost is at most the stored int and the
            // cast keeps its value.
            this.electricity -= (int) this.electricCost(soup);
            this.setChanged();
        } else {
            this.fuel.consume(soup);
        }
    }

    @Override
    public int electricity() {
        return this.electricity;
    }

    @Override
    public int electricCapacity() {
        return ELECTRIC_CAPACITY;
    }

    @Override
    public int insertElectricity(int amount, boolean simulate) {
        // Accepts up to the free space in one call, with no per-call limit.
        int accepted = Math.min(Math.max(0, amount), ELECTRIC_CAPACITY - this.electricity);
        if (!simulate && accepted > 0) {
            this.electricity += accepted;
            this.setChanged();
        }
        return accepted;
    }

    @Override
    public int extractElectricity(int amount, boolean simulate) {
        // Electricity only flows in; extraction always reports zero.
        return 0;
    }

    @Override
    public void restoreElectricity(int amount) {
        this.electricity = Math.clamp(amount, 0, ELECTRIC_CAPACITY);
        this.setChanged();
    }

    /**
     * Returns a readable summary in which a false MachinePorts.working result replaces both side
     * statuses.
     */
    public String monitorStatus() {
        if (!MachinePorts.working(this)) {
            return "Stopped by redstone work control";
        }
        return "Input: " + this.inputStatus() + "; output: " + this.outputStatus();
    }

    /**
     * Turns the strings from inputStatus and outputStatus into codes for the menu; 10 means
     * stopped by redstone, and 0 covers "stopped" or any unmatched text, so these strings must
     * match those methods exactly.
     */
    private int statusCode(String s) {
        if (!MachinePorts.working(this)) {
            return 10;
        }
        return switch (s) {
            case "waiting for material" -> 1;
            case "unsupported material" -> 2;
            case "soup full" -> 3;
            case "ready" -> 4;
            case "waiting for electricity" -> 5;
            case "waiting for glowstone" -> 6;
            case "select learned material" -> 7;
            case "waiting for soup" -> 8;
            case "output full/incompatible" -> 9;
            default -> 0;
        };
    }

    /**
     * Checks in the order recycle does, so the reported reason is the first one that would block
     * the cycle.
     */
    private String inputStatus() {
        if (this.reconstructMode) {
            return "stopped";
        }
        if (!this.inputRunning) {
            return "stopped";
        }
        var in = this.getItem(INPUT);
        if (in.isEmpty()) {
            return "waiting for material";
        }
        if (!AtomicReconstructorValues.canTarget(in.getItem())) {
            return "unsupported material";
        }
        int value = AtomicReconstructorValues.recovery(in.getItem());
        if (this.soup > SOUP_CAPACITY - value) {
            return "soup full";
        }
        return this.hasInputPower(value) ? "ready" : (this.electrical ? "waiting for electricity" : "waiting for glowstone");
    }

    /**
     * Reports the first failing condition for synthesis, with power checked last.
     */
    private String outputStatus() {
        if (!this.reconstructMode) {
            return "stopped";
        }
        if (!this.outputRunning) {
            return "stopped";
        }
        if (!this.knows(this.target) || !AtomicReconstructorValues.canTarget(this.target)) {
            return "select learned material";
        }
        int cost = AtomicReconstructorValues.recovery(this.target);
        if (this.soup < cost) {
            return "waiting for soup";
        }
        var out = this.getItem(OUTPUT);
        var result = new ItemStack(this.target);
        if (!out.isEmpty() && (!ItemStack.isSameItemSameComponents(out, result)
                || out.getCount() >= this.getMaxStackSize(out))) {
            return "output full/incompatible";
        }
        return this.hasPower(cost) ? "ready" : (this.electrical ? "waiting for electricity" : "waiting for glowstone");
    }

    boolean knows(Item item) {
        // Negative ids are treated as unknown instead of being passed to BitSet.get, which rejects
        // negative indices.
        int id = BuiltInRegistries.ITEM.getId(item);
        return id >= 0 && this.learned.get(id);
    }

    boolean selectTarget(Item item) {
        // On failure the old target is kept and false goes back to the menu.
        if (!this.knows(item) || !AtomicReconstructorValues.canTarget(item)) {
            return false;
        }
        this.target = item;
        this.setChanged();
        return true;
    }

    void toggleInput() {
        this.inputRunning = !this.inputRunning;
        this.setChanged();
    }

    void toggleOutput() {
        this.outputRunning = !this.outputRunning;
        this.setChanged();
    }

    void clearTarget() {
        this.target = Items.AIR;
        this.setChanged();
    }

    // Larger values are split into 16-bit halves so they fit into menu data slots.
    int setting(int index) {
        // The index layout must match the constants in AtomicReconstructorMenu. Halves are cast to
        // short and the menu rejoins them with & 0xFFFF, so sign extension does no harm. Example:
        // raw electricity 2,000,000,000 becomes 2,000,000 = 0x1E8480, sent as low -31,616 (0x8480)
        // and high 30.
        int targetId = BuiltInRegistries.ITEM.getId(this.target);
        return switch (index) {
            case FUEL -> this.soup;
            case 1 -> this.fuel.energy();
            case 2 -> this.inputRunning ? 1 : 0;
            case 3 -> this.outputRunning ? 1 : 0;
            case 4 -> (short) targetId;
            case 5 -> (short) (targetId >>> 16);
            case 6 -> this.electrical ? 1 : 0;
            case 7 -> (short) (this.electricity / 1_000);
            case 8 -> (short) (this.electricity / 1_000 >>> 16);
            case 9 -> ELECTRIC_PER_SOUP;
            case 10 -> this.statusCode(this.inputStatus());
            case 11 -> this.statusCode(this.outputStatus());
            case 12 -> this.reconstructMode ? 1 : 0;
            case 13 -> DECONSTRUCT_COST;
            // Every index from 14 on is a word of learned bits: index 14 covers ids 0 to 15, index
            // 15 ids 16 to 31, and so on.
            default -> (short) this.learnedMask(index - 14);
        };
    }

    /**
     * Visits only the set bits of learned inside [word*16, word*16+16) and places each at its
     * offset within the word. Example: learned ids 17 and 20 with word 1 give base 16 and mask
     * 0b10010 = 18.
     */
    private int learnedMask(int word) {
        int base = word * 16;
        int mask = 0;
        for (int id = this.learned.nextSetBit(base); id >= 0 && id < base + 16; id = this.learned.nextSetBit(id + 1)) {
            // Shift binds looser than minus, so this is 1 << (id - base).
            mask |= 1 << id - base;
        }
        return mask;
    }

    @Override
    public int getContainerSize() {
        return OUTPUT + 1;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && this.materials.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        // Non-FUEL slots are shifted down by INPUT into materials, so slot 2 reads materials index
        // 1.
        return slot == FUEL ? super.getItem(slot) : this.materials.getItem(slot - INPUT);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        if (slot == FUEL) {
            return super.removeItem(slot, count);
        }
        // Only a removal that took something marks the entity changed.
        var removed = this.materials.removeItem(slot - INPUT, count);
        if (!removed.isEmpty()) {
            this.setChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return slot == FUEL ? super.removeItemNoUpdate(slot) : this.materials.removeItemNoUpdate(slot - INPUT);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot == FUEL) {
            super.setItem(slot, stack);
        } else {
            this.materials.setItem(slot - INPUT, stack);
            this.setChanged();
        }
    }

    @Override
    public void clearContent() {
        this.materials.clearContent();
        super.clearContent();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // INPUT takes only targetable items and FUEL follows the superclass rule; OUTPUT takes
        // nothing, so only synthesize fills it.
        return slot == INPUT && AtomicReconstructorValues.canTarget(stack.getItem()) || slot == FUEL && super.canPlaceItem(slot, stack);
    }

    @Override
    public int[] getSlotsForFace(Direction face) {
        // The top feeds INPUT, the bottom exposes OUTPUT, and the other sides reach FUEL and
        // INPUT.
        return switch (face) {
            case UP -> INPUT_SLOTS;
            case DOWN -> OUTPUT_SLOTS;
            default -> SIDE_SLOTS;
        };
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction face) {
        // Glowstone offered to INPUT from any side but the top is refused, so side automation
        // sends it to FUEL even if glowstone is targetable.
        return this.canPlaceItem(slot, stack) && (slot != INPUT || face == Direction.UP || !stack.is(Items.GLOWSTONE_DUST));
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction face) {
        // Only OUTPUT can be pulled out, and only downward, so automation never takes fuel or
        // unprocessed input.
        return slot == OUTPUT && face == Direction.DOWN;
    }

    @Override
    public Component getDisplayName() {
        return ModBlocks.ATOMIC_RECONSTRUCTOR.getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new AtomicReconstructorMenu(id, inventory, this);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        // learned is rebuilt before target is read because the target filter calls knows; a saved
        // target that is not learned loads as AIR.
        super.loadAdditional(input);
        this.fuel.read(input, 0, 0);
        this.electricity = Math.clamp(input.getIntOr("Electricity", 0), 0, ELECTRIC_CAPACITY);
        this.electrical = input.getBooleanOr("Electrical", false);
        this.reconstructMode = input.getBooleanOr("ReconstructMode", false);
        this.soup = Math.clamp(input.getIntOr("AtomicSoup", 0), 0, SOUP_CAPACITY);
        this.learned.clear();
        // Entries whose identifier is missing from the registry or resolves to AIR are skipped
        // rather than setting bits.
        input.read("Learned", Identifier.CODEC.listOf()).ifPresent(ids -> {
            for (var id : ids) {
                BuiltInRegistries.ITEM.getOptional(id).filter(item -> item != Items.AIR)
                        .ifPresent(item -> this.learned.set(BuiltInRegistries.ITEM.getId(item)));
            }
        });
        // When the per-side keys are absent, the single Running flag supplies the default for
        // both.
        boolean legacyRunning = input.getBooleanOr("Running", false);
        this.inputRunning = input.getBooleanOr("InputRunning", legacyRunning);
        this.outputRunning = input.getBooleanOr("OutputRunning", legacyRunning);
        this.target = input.read("Target", Identifier.CODEC)
                .flatMap(BuiltInRegistries.ITEM::getOptional)
                .filter(this::knows).orElse(Items.AIR);
        // Absent Material keys load as empty stacks, matching saveAdditional, which writes only
        // non-empty slots.
        for (int slot : new int[]{INPUT, OUTPUT}) {
            this.materials.setItem(slot - INPUT, input.read("Material" + slot, ItemStack.CODEC)
                    .orElse(ItemStack.EMPTY));
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        this.fuel.write(output);
        output.putInt("AtomicSoup", this.soup);
        output.putInt("Electricity", this.electricity);
        output.putBoolean("Electrical", this.electrical);
        output.putBoolean("ReconstructMode", this.reconstructMode);
        output.putBoolean("InputRunning", this.inputRunning);
        output.putBoolean("OutputRunning", this.outputRunning);
        // Bits are written as item identifiers, which loadAdditional maps back to the current
        // registry ids.
        output.store("Learned", Identifier.CODEC.listOf(), this.learned.stream()
                .mapToObj(BuiltInRegistries.ITEM::byId)
                .map(BuiltInRegistries.ITEM::getKey)
                .toList());
        output.store("Target", Identifier.CODEC, BuiltInRegistries.ITEM.getKey(this.target));
        for (int slot : new int[]{INPUT, OUTPUT}) {
            if (!this.getItem(slot).isEmpty()) {
                output.store("Material" + slot, ItemStack.CODEC, this.getItem(slot));
            }
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // The materials container is dropped on the server only, before the superclass step runs.
        if (this.level instanceof ServerLevel) {
            Containers.dropContents(this.level, pos, this.materials);
        }
        super.preRemoveSideEffects(pos, state);
    }
}
