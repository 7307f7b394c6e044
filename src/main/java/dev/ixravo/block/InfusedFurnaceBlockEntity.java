/*
 * Runs a furnace that smelts in one or more parallel lanes. It is paid for with XP held in an
 * XpBuffer, which is filled from the item in the crystal slot rather than by burning fuel. Each
 * server tick drains the crystal into the buffer, then advances every lane. A lane adds a
 * tier-dependent amount of work, scaled by the crystal's source level. Once work reaches the
 * recipe's cooking time times ten, the lane spends XP, places one result and consumes one input.
 * Lane recipe ids and work totals are saved with the block, while progress is recomputed each tick
 * and handed to the menus through ContainerData.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.configuration.MachinePorts;
import dev.ixravo.item.PowerCrystalItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class InfusedFurnaceBlockEntity extends AbstractFurnaceBlockEntity implements XpPowered {
    private final XpBuffer xp = new XpBuffer(this);

    @Override
    public XpBuffer xpBuffer() {
        return xp;
    }
    /**
     * Each value is read from the gameplay config as key, default, minimum and maximum; base work
     * is at least 1, and XP_PER_SMELT is spent once per finished item.
     */
    private static final int XP_PER_SMELT = GameplayConfig.integer("furnace.xp_per_smelt", 1, 0, 1000);
    private static final int INFUSED_BASE_WORK = GameplayConfig.integer("furnace.infused_base_work", 10, 1, 1000);
    private static final int INFUSED_WORK_PER_LEVEL = GameplayConfig.integer("furnace.infused_work_per_level", 1, 0, 1000);
    private static final int ENERGETIC_BASE_WORK = GameplayConfig.integer("furnace.energetic_base_work", 16, 1, 1000);
    private static final int ENERGETIC_WORK_PER_LEVEL = GameplayConfig.integer("furnace.energetic_work_per_level", 2, 0, 1000);
    private static final int EMBLAZONED_BASE_WORK = GameplayConfig.integer("furnace.emblazoned_base_work", 24, 1, 1000);
    private static final int EMBLAZONED_WORK_PER_LEVEL = GameplayConfig.integer("furnace.emblazoned_work_per_level", 3, 0, 1000);
    /**
     * Menus get progress in thousandths, so 1000 means the current item is done; CRYSTAL reuses
     * the vanilla fuel slot index for the power crystal.
     */
    static final int PROGRESS_SCALE = 1000;
    static final int CRYSTAL = 1;

    /**
     * Side faces expose only the crystal slot.
     */
    private static final int[] FUEL_SLOTS = {CRYSTAL};
    /**
     * All three are sized from the block's lane count; inputSlots backs the top face and
     * bottomSlots, every result slot plus the crystal, backs the bottom face.
     */
    private final Lane[] lanes;
    private final int[] inputSlots, bottomSlots;

    /**
     * Per-lane smelting state: recipeId is empty while no recipe matches, work accumulates toward
     * the recipe's requirement, progress is work scaled to 0..PROGRESS_SCALE, and active is true
     * only while the lane could advance this tick.
     */
    private static final class Lane {
        private final RecipeManager.CachedCheck<SingleRecipeInput, SmeltingRecipe> recipes =
            RecipeManager.createCheck(RecipeType.SMELTING);
        private String recipeId = "";
        private long work;
        private int progress;
        private boolean active;
    }

    /**
     * The lane count comes from the InfusedFurnaceBlock in the state, so the state must belong to
     * that block. items is reallocated after lanes is set because getContainerSize depends on it:
     * one lane gives 3 slots, four lanes give 9.
     */
    public InfusedFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.INFUSED_FURNACE_ENTITY, pos, state, RecipeType.SMELTING);
        int count = ((InfusedFurnaceBlock) state.getBlock()).lanes();
        lanes = new Lane[count];
        inputSlots = new int[count];
        bottomSlots = new int[count + 1];
        for (int i = 0; i < count; i++) {
            lanes[i] = new Lane();
            inputSlots[i] = inputSlot(i);
            bottomSlots[i] = resultSlot(i);
        }
        bottomSlots[count] = CRYSTAL;
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
    }

    // Lane 0 uses the vanilla furnace slots; further lanes follow after the crystal slot.
    static int inputSlot(int lane) {
        return lane == 0 ? 0 : 1 + 2 * lane;
    }

    /**
     * Lane 0's result is slot 2 as in the vanilla furnace; lane 1 uses slots 3 and 4 and lane 2
     * uses 5 and 6, so each lane gets its own pair and slot 1 stays free for the crystal.
     */
    static int resultSlot(int lane) {
        return lane == 0 ? 2 : 2 + 2 * lane;
    }

    @Override
    public int getContainerSize() {
        return 1 + 2 * lanes.length;
    }

    /**
     * The block shows as lit when at least one lane is active after this tick. The block state is
     * written only when that differs, and setChanged runs at most once per tick however many lanes
     * changed.
     */
    public void tick(ServerLevel level, BlockPos pos, BlockState state) {
        ItemStack fuel = getItem(CRYSTAL);
        xp.drainSource(level, fuel);
        ServerPlayer owner = PowerCrystalItem.owner(fuel, level.getServer());
        boolean changed = PowerCrystalItem.refresh(fuel, level.getServer());
        boolean lit = false;

        for (int i = 0; i < lanes.length; i++) {
            changed |= tickLane(level, owner, i);
            lit |= lanes[i].active;
        }
        changed |= PowerCrystalItem.refresh(fuel, level.getServer());
        if (state.getValue(InfusedFurnaceBlock.LIT) != lit) {
            level.setBlock(pos, state.setValue(InfusedFurnaceBlock.LIT, lit), Block.UPDATE_ALL);
            changed = true;
        }
        if (changed) {
            setChanged();
        }
    }

    /**
     * Builds a one-line status for monitors, checking causes in order: redstone stop, no input in
     * any lane, not enough XP for one smelt, active lanes, then lanes whose result slot is at its
     * stack limit. With four lanes, input present, XP available and two lanes active it reports
     * Working lanes: 2 / 4.
     */
    public String monitorStatus() {
        if (!MachinePorts.working(this)) {
            return "Stopped by redstone work control";
        }
        int inputs = 0, active = 0, blocked = 0;
        for (int i = 0; i < lanes.length; i++) {
            if (!getItem(inputSlot(i)).isEmpty()) {
                inputs++;
            }
            if (lanes[i].active) {
                active++;
            }
            // A lane counts as blocked only when its result stack is full; a mismatched or partly
            // fitting result falls through to the last message.
            if (getItem(resultSlot(i)).getCount() >= getItem(resultSlot(i)).getMaxStackSize()) {
                blocked++;
            }
        }
        if (inputs == 0) {
            return "Waiting for smelting input";
        }
        if (!xp.has(XP_PER_SMELT)) {
            return "Waiting for XP";
        }
        if (active > 0) {
            return "Working lanes: " + active + " / " + lanes.length;
        }
        return blocked > 0 ? "Output full in " + blocked + " lanes" : "Check recipe or output compatibility";
    }

    /**
     * Returns whether the lane's saved state changed. Active and progress are cleared first and
     * rebuilt below, so a lane with no input or no matching recipe reads idle with zero progress.
     */
    private boolean tickLane(ServerLevel level, ServerPlayer owner, int laneIndex) {
        Lane lane = lanes[laneIndex];
        ItemStack input = getItem(inputSlot(laneIndex));
        SingleRecipeInput recipeInput = new SingleRecipeInput(input);
        RecipeHolder<SmeltingRecipe> recipe = input.isEmpty()
            ? null
            : lane.recipes.getRecipeFor(recipeInput, level).orElse(null);
        String recipeId = recipe == null ? "" : recipe.id().identifier().toString();
        // Switching to a different recipe, or losing it, discards accumulated work; the same
        // recipe on a refilled input keeps it.
        boolean changed = !recipeId.equals(lane.recipeId);
        if (changed) {
            lane.work = 0;
            lane.recipeId = recipeId;
        }
        lane.active = false;
        lane.progress = 0;
        if (recipe == null) {
            return changed;
        }

        // Work needed is ten units per cooking tick and at least 10, so a 200-tick smelt needs
        // 2000. One lane at source level 0 gains 10 per tick and takes 200 ticks; at level 5 it
        // gains 15 and takes 134 ticks.
        long required = Math.max(1, recipe.value().cookingTime()) * 10L;
        ItemStack result = recipe.value().assemble(recipeInput);
        int outputSlot = resultSlot(laneIndex);
        ItemStack output = getItem(outputSlot);
        lane.active = xp.has(XP_PER_SMELT) && canOutput(result, output);
        if (lane.active) {
            // Four lanes map to tier 3 and other counts are used directly, so two lanes use the
            // energetic rates, three or four use the emblazoned rates, and any other count uses
            // the infused rates.
            int tier = lanes.length == 4 ? 3 : lanes.length;
            lane.work += switch (tier) {
                case 3 -> EMBLAZONED_BASE_WORK + (long) EMBLAZONED_WORK_PER_LEVEL
                    * PowerCrystalItem.sourceLevel(getItem(CRYSTAL), level.getServer());
                case 2 -> ENERGETIC_BASE_WORK + (long) ENERGETIC_WORK_PER_LEVEL
                    * PowerCrystalItem.sourceLevel(getItem(CRYSTAL), level.getServer());
                default -> INFUSED_BASE_WORK + (long) INFUSED_WORK_PER_LEVEL
                    * PowerCrystalItem.sourceLevel(getItem(CRYSTAL), level.getServer());
            };
            changed = true;
            // At most one item finishes per tick, and work past the requirement is dropped by
            // resetting to zero. Afterwards the lane stays active only if another item could be
            // made at once, which feeds the lit state.
            if (lane.work >= required) {
                xp.spend(XP_PER_SMELT);
                if (output.isEmpty()) {
                    // An empty output slot takes the assembled stack itself; otherwise the result
                    // count is added to the existing stack, which canOutput has shown to match
                    // with room.
                    setItem(outputSlot, result);
                } else {
                    output.grow(result.getCount());
                }
                input.shrink(1);
                lane.work = 0;
                lane.active = !input.isEmpty() && xp.has(XP_PER_SMELT) && canOutput(result, getItem(outputSlot));
            }
        }
        // Progress uses long arithmetic and is capped at 1000, for example 1500 of 2000 work gives
        // 750.
        lane.progress = (int) Math.min(PROGRESS_SCALE,
            lane.work * PROGRESS_SCALE / required);
        return changed;
    }

    /**
     * A result fits when it is non-empty and within the container's limit for it, and the output
     * slot is empty or holds the same item and components with room for the whole result; a
     * partial fit is refused.
     */
    private boolean canOutput(ItemStack result, ItemStack output) {
        return !result.isEmpty()
            && result.getCount() <= getMaxStackSize(result)
            && (output.isEmpty() || ItemStack.isSameItemSameComponents(output, result)
            && output.getCount() + result.getCount() <= getMaxStackSize(output));
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return switch (side) {
            case DOWN -> bottomSlots;
            case UP -> inputSlots;
            default -> FUEL_SLOTS;
        };
    }

    /**
     * Slots other than the crystal follow the base furnace's extraction rule.
     */
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // The crystal may be taken out through any face that exposes it.
        return slot == CRYSTAL || super.canTakeItemThroughFace(slot, stack, side);
    }

    /**
     * Only the crystal and input slots accept items, and result slots refuse all insertion. A
     * multi-lane furnace with a level tests the stack against the furnace-input recipe property
     * set, while a single-lane furnace, or one without a level yet, accepts anything in its input
     * slot.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == CRYSTAL) {
            return XpBuffer.accepts(stack);
        }
        for (int slotId : inputSlots) {
            if (slot == slotId) {
                return lanes.length == 1
                    || level == null || level.recipeAccess().propertySet(RecipePropertySet.FURNACE_INPUT).test(stack);
            }
        }
        return false;
    }

    @Override
    protected Component getDefaultName() {
        return getBlockState().getBlock().getName();
    }

    /**
     * Single-lane furnaces reuse the vanilla furnace data layout of lit time, lit duration,
     * cooking progress and total cooking time. An active lane therefore shows a full flame (1 of
     * 1), and the arrow fills as progress out of 1000.
     */
    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        if (lanes.length == 1) {
            return new InfusedFurnaceMenu(id, inventory, this, new ContainerData() {
                @Override
                public int get(int index) {
                    return switch (index) {
                        case 0 -> lanes[0].active ? 1 : 0;
                        case 1 -> 1;
                        case 2 -> lanes[0].progress;
                        case 3 -> PROGRESS_SCALE;
                        default -> 0;
                    };
                }

                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return 4;
                }
            });
        }
        // Other lane counts get one data value per lane holding its progress in thousandths; set
        // is ignored in both views because the values come from lane state.
        return new ParallelFurnaceMenu(id, inventory, this,
            lanes.length, new ContainerData() {
            @Override
            public int get(int index) {
                return lanes[index].progress;
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return lanes.length;
            }
        });
    }

    /**
     * Restores liquid XP carried in the item's custom data; without a LiquidXp key the buffer is
     * left as constructed.
     */
    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        var data = components.getOrDefault(
            DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (data.contains("LiquidXp")) {
            xp.restore(data.getIntOr("LiquidXp", 0));
        }
    }

    /**
     * Writes liquid XP into custom data only when positive, so an empty buffer adds no custom data
     * here.
     */
    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        if (xp.liquidAmount() > 0) {
            var data = new CompoundTag();
            data.putInt("LiquidXp", xp.liquidAmount());
            components.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        }
    }

    /**
     * Lane 0 uses unsuffixed keys and lane i adds its index, e.g. GreenWork2 for lane 2; missing
     * keys load as no recipe and no work. Work is clamped to ten times Integer.MAX_VALUE, the
     * largest requirement an int cooking time can produce.
     */
    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        xp.load(input);

        for (int i = 0; i < lanes.length; i++) {
            String suffix = i == 0 ? "" : Integer.toString(i);
            lanes[i].recipeId = input.getStringOr("GreenRecipe" + suffix, "");
            lanes[i].work = Math.clamp(input.getLongOr("GreenWork" + suffix, 0L),
                0L, 21474836470L);
        }
    }

    /**
     * Progress and active are not saved; the next tick recomputes them from recipeId and work.
     */
    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        xp.save(output);
        for (int i = 0; i < lanes.length; i++) {
            String suffix = i == 0 ? "" : Integer.toString(i);
            output.putString("GreenRecipe" + suffix, lanes[i].recipeId);
            output.putLong("GreenWork" + suffix, lanes[i].work);
        }
    }
}
