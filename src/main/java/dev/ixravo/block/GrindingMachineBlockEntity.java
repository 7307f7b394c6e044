/*
 * Runs a single-input grinding machine. Each server tick first pulls XP from the crystal slot item
 * into an XP buffer. Then, while the input has a grinding result that fits the output slot and the
 * buffer holds enough XP, progress counts up to the cycle length and one input item becomes the
 * recipe output. Progress resets whenever the recipe stops being valid or the output is blocked,
 * and setItem also resets it when the input slot gets a different item. Items, XP and progress are
 * saved with the block, and a positive XP amount is also carried on the block's item form as
 * custom data.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.configuration.MachinePorts;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class GrindingMachineBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer, XpPowered {
	private final XpBuffer xp = new XpBuffer(this);

	@Override
	public XpBuffer xpBuffer() {
		return xp;
	}

	/**
	 * Static final, so the value is read from the gameplay config once, at class load.
	 */
	private static final int XP_COST = GameplayConfig.integer("grinder.xp_per_operation", 1, 0, 1000);

	/**
	 * Slot indices shared with the menu; CRYSTAL holds the item the XP buffer drains each tick.
	 */
	static final int INPUT = 0;
	static final int OUTPUT = 1;
	static final int CRYSTAL = 2;
	/**
	 * Length of one grinding cycle; loaded progress is clamped below it and the menu receives it
	 * as a data slot.
	 */
	static final int CYCLE_TICKS = GameplayConfig.integer("grinder.cycle_ticks", 40, 1, 1200);
	private static final int[] INPUT_SLOTS = {INPUT};
	private static final int[] OUTPUT_SLOTS = {OUTPUT};
	private NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
	/**
	 * Ticks counted toward the current cycle; between ticks it stays in 0..CYCLE_TICKS-1 because
	 * it resets on reaching the limit.
	 */
	private int progress;

	public GrindingMachineBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.GRINDING_MACHINE_ENTITY, pos, state);
	}

	/**
	 * Checks run in priority order so the first blocking reason wins. The output test mirrors
	 * tick: output must be empty, or the same item with no component changes and room for the
	 * result. For example, 63 iron dust plus 2 from raw iron exceeds 64, so it reports blocked.
	 */
	public String monitorStatus() {
		if (!MachinePorts.working(this)) return "Stopped by redstone work control";
		ItemStack input = getItem(INPUT);
		GrindingRecipes.Result result = GrindingRecipes.result(input);
		if (input.isEmpty()) return "Waiting for input";
		if (result == null) return "Unsupported grinding input";
		ItemStack output = getItem(OUTPUT);
		if (!output.isEmpty() && (!output.is(result.item()) || !output.getComponentsPatch().isEmpty()
				|| output.getCount() + result.count() > output.getMaxStackSize())) return "Output blocked/full";
		if (!xp.has(XP_COST)) return "Waiting for XP";
		return "Working: " + progress + " / " + CYCLE_TICKS + " ticks";
	}

	void tick(ServerLevel level) {
		// Draining happens before any recipe check, so XP keeps filling even while the machine is
		// idle or blocked.
		xp.drainSource(level, getItem(CRYSTAL));
		ItemStack input = getItem(INPUT);
		ItemStack output = getItem(OUTPUT);
		GrindingRecipes.Result result = GrindingRecipes.result(input);
		// An unknown input or a blocked output cancels the cycle. setChanged is only called when
		// progress really changes, so an idle machine is not marked dirty every tick.
		if (result == null || !output.isEmpty() && (!output.is(result.item()) || !output.getComponentsPatch().isEmpty()
				|| output.getCount() + result.count() > output.getMaxStackSize())) {
			if (progress != 0) {
				progress = 0;
				setChanged();
			}
			return;
		}
		// Missing XP pauses without resetting, so progress resumes once XP arrives.
		if (!xp.has(XP_COST)) return;
		// Pre-increment means that with a cycle of 40, the 40th qualifying tick completes the
		// operation.
		if (++progress >= CYCLE_TICKS) {
			xp.spend(XP_COST);
			progress = 0;
			removeItem(INPUT, 1);
			// An empty output cannot be grown, so a new stack is created; otherwise the stack
			// already in the slot is enlarged in place.
			if (output.isEmpty()) setItem(OUTPUT, new ItemStack(result.item(), result.count()));
			else output.grow(result.count());
		}
		// Marks the entity dirty on every advancing tick so the current progress is saved.
		setChanged();
	}

	@Override
	public int getContainerSize() {
		return 3;
	}

	@Override
	protected NonNullList<ItemStack> getItems() {
		return this.items;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> items) {
		this.items = items;
	}

	@Override
	protected Component getDefaultName() {
		return ModBlocks.GRINDING_MACHINE.getName();
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		// Only a change of item type resets progress, so topping up the input with the same item
		// keeps the cycle going; emptying a filled slot also resets it.
		if (slot == INPUT && !getItem(INPUT).is(stack.getItem())) this.progress = 0;
		super.setItem(slot, stack);
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		// The output slot never accepts placed items, and the other two accept only what recipes
		// or the XP buffer recognise.
		return slot == INPUT && GrindingRecipes.accepts(stack) || slot == CRYSTAL && XpBuffer.accepts(stack);
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		// Every side but the bottom exposes only the input; the bottom exposes only the output;
		// the crystal slot is on no face.
		return side == Direction.DOWN ? OUTPUT_SLOTS : INPUT_SLOTS;
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
		// The bottom face never inserts, even if the item would be valid.
		return side != Direction.DOWN && this.canPlaceItem(slot, stack);
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		return slot == OUTPUT && side == Direction.DOWN;
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		// The cycle length goes in a standalone slot so the client menu can learn it. The progress
		// slot reads and writes the live field directly.
		DataSlot cycleTicks = DataSlot.standalone();
		cycleTicks.set(CYCLE_TICKS);
		return new GrindingMachineMenu(id, inventory, this, new DataSlot() {
			@Override
			public int get() {
				return progress;
			}

			@Override
			public void set(int value) {
				progress = value;
			}
		}, cycleTicks);
	}

	@Override
	protected void applyImplicitComponents(DataComponentGetter components) {
		super.applyImplicitComponents(components);
		// Restores XP only when the key is present, so an item without the data leaves the buffer
		// untouched.
		CompoundTag data = components.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		if (data.contains("LiquidXp")) xp.restore(data.getIntOr("LiquidXp", 0));
	}

	@Override
	protected void collectImplicitComponents(DataComponentMap.Builder components) {
		super.collectImplicitComponents(components);
		// Writes data only for a positive amount, so an empty machine's item carries no custom
		// data.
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
		// A fresh list ensures that slots absent from the save are empty rather than left with
		// stale stacks.
		this.items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
		ContainerHelper.loadAllItems(input, this.items);
		// Clamping handles a cycle length that shrank since saving: a saved 50 with a cycle of 40
		// becomes 39 and completes on the next qualifying tick.
		this.progress = Math.clamp(input.getIntOr("Progress", 0), 0, CYCLE_TICKS - 1);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		xp.save(output);
		ContainerHelper.saveAllItems(output, this.items);
		output.putInt("Progress", this.progress);
	}

	@Override
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
		// Drops the inventory only on the server side.
		if (this.level instanceof ServerLevel) Containers.dropContents(this.level, pos, this);
	}
}
