/*
 * Stores a 54-slot treasury shown through a six-row chest menu, which also sets up a natural bank
 * the first time it ticks. Structure generation calls prepareNatural to store the bank origin and
 * raise the loot and patrol flags. Each serverTick then records the dungeon location, fills loot
 * once, and spawns patrols once the bank area is loaded. The bank origin and both flags are saved,
 * so a reload resumes any setup that is still pending.
 */
package dev.ixravo.crucible;

import dev.ixravo.multiplayer.PersonalLoot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Container-backed treasury block with a six-row chest menu. */
public final class CrucibleTreasury extends BaseContainerBlockEntity {
	/**
	 * Holds 54 slots, six rows of 9, matching getContainerSize and the menu.
	 */
	private NonNullList<ItemStack> items = NonNullList.withSize(54, ItemStack.EMPTY);
	/**
	 * This flag is never saved, so each newly loaded instance repeats the existing-dungeon check
	 * once.
	 */
	private boolean compassChecked;
	/**
	 * Stays null for a treasury that is not natural, in which case ticking does only the
	 * existing-dungeon check.
	 */
	private BlockPos naturalBank;
	private boolean needsLoot;
	private boolean needsPatrols;

	public CrucibleTreasury(BlockPos pos, BlockState state) {
		super(CrucibleContent.TREASURY_ENTITY, pos, state);
	}

	/** Marks this treasury as part of a natural bank that still needs its loot and patrols. */
	public void prepareNatural(BlockPos origin) {
		// The origin is copied as immutable because a mutable position could change later.
		// setChanged marks the new state for saving.
		naturalBank = origin.immutable(); needsLoot = true; needsPatrols = true; compassChecked = false; setChanged();
	}

	public void serverTick(ServerLevel world) {
		// Runs before the natural check, so every treasury does it.
		registerExistingDungeon(world);
		if (naturalBank == null) return;
		// While the treasury is natural, this records the location on each tick, 22 up and 24
		// north of the bank origin.
		GoblinDungeonLocations.get(world.getServer()).record(world, naturalBank.offset(0,22,-24));
		// Clearing the flag and marking the block dirty stops the vault from being refilled after
		// a save.
		if (needsLoot) { CrucibleVaultLoot.fill(world, worldPosition, this, 0, true); PersonalLoot.registerTemplate(world, worldPosition, this); needsLoot = false; setChanged(); }
		// Patrols are only spawned once the bank area is loaded.
		if (needsPatrols && BankSecurity.loaded(world, naturalBank)) { BankSecurity.populate(world, naturalBank); needsPatrols = false; setChanged(); }
	}

	/** Records an already built dungeon once both security fires and the gold base are found in loaded chunks. */
	public void registerExistingDungeon(ServerLevel world) {
		if (compassChecked) return;
		// These are the two expected fire positions, 11 blocks to either side and 7 blocks north.
		BlockPos left = worldPosition.offset(-11, 0, -7), right = worldPosition.offset(11, 0, -7);
		// Returns without setting the flag, so the check retries on later ticks until both chunks
		// are loaded.
		if (!world.hasChunkAt(left) || !world.hasChunkAt(right)) return;
		if (world.getBlockState(left).is(CrucibleContent.SECURITY_FIRE) && world.getBlockState(right).is(CrucibleContent.SECURITY_FIRE)
				&& world.getBlockState(worldPosition.below()).is(Blocks.GOLD_BLOCK))
			GoblinDungeonLocations.get(world.getServer()).record(world, worldPosition.offset(0, 21, -47));
		// Set even when the pattern is absent, so the check runs only once per instance.
		compassChecked = true;
	}

	@Override public int getContainerSize() { return 54; }
	@Override protected NonNullList<ItemStack> getItems() { return items; }
	@Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
	@Override protected Component getDefaultName() { return Component.literal("Ashen Crucible \u00b7 Grand Treasury"); }
	@Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		return ChestMenu.sixRows(id, inventory, this);
	}

	@Override protected void loadAdditional(ValueInput in) {
		super.loadAdditional(in);
		// A fresh list ensures slots missing from the save come back empty rather than keeping old
		// items.
		items = NonNullList.withSize(54, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(in, items);
		naturalBank = in.read("NaturalBank", BlockPos.CODEC).orElse(null);
		// The flags only apply when a bank origin was saved, and default to false.
		needsLoot = naturalBank != null && in.getBooleanOr("NeedsLoot", false);
		needsPatrols = naturalBank != null && in.getBooleanOr("NeedsPatrols", false);
	}

	@Override protected void saveAdditional(ValueOutput out) {
		super.saveAdditional(out);
		ContainerHelper.saveAllItems(out, items);
		// NaturalBank is omitted when there is no bank, but both flags are always written.
		if (naturalBank != null) out.store("NaturalBank", BlockPos.CODEC, naturalBank);
		out.putBoolean("NeedsLoot", needsLoot); out.putBoolean("NeedsPatrols", needsPatrols);
	}

	@Override public void preRemoveSideEffects(BlockPos pos, BlockState state) {
		// Spills the stored items into the world when the block is removed, on the server side
		// only.
		if (level instanceof ServerLevel) Containers.dropContents(level, pos, this);
	}
}
