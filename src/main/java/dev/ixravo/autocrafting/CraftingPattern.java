/*
 * Stores a 3-by-3 pattern on an item card and turns it into a form the planner can use. A
 * crafting-table pattern takes its output from the server's matching crafting recipe. A processing
 * pattern is tied to a machine position with input and output sides, and keeps its outputs as
 * entered. read and write move the pattern to and from a Pattern compound in the card's custom
 * data, then validate and valid decide whether planning may use it.
 */
package dev.ixravo.autocrafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

public record CraftingPattern(List<ItemStack> inputs, List<ItemStack> outputs, GlobalPos machine, Direction inputSide, Direction outputSide, String machineBlock, boolean manual) {
	/**
	 * Without an explicit flag, a pattern is manual exactly when it has a machine.
	 */
	public CraftingPattern(List<ItemStack> inputs, List<ItemStack> outputs, GlobalPos machine, Direction inputSide, Direction outputSide, String machineBlock) { this(inputs,outputs,machine,inputSide,outputSide,machineBlock,machine!=null); }
	public boolean processing() { return manual || machine != null; }
	/**
	 * Each of the nine In and Out slots falls back to an empty stack, so both lists always hold
	 * nine entries. Sides default to up and down, the block to an empty string and manual to
	 * false.
	 */
	public static CraftingPattern read(ItemStack card, HolderLookup.Provider lookup) {
		var tag = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getCompoundOrEmpty("Pattern");
		List<ItemStack> input = new ArrayList<>(), output = new ArrayList<>();
		for(int i=0;i<9;i++){input.add(tag.read("In"+i,ItemStack.CODEC,lookup.createSerializationContext(NbtOps.INSTANCE)).orElse(ItemStack.EMPTY));output.add(tag.read("Out"+i,ItemStack.CODEC,lookup.createSerializationContext(NbtOps.INSTANCE)).orElse(ItemStack.EMPTY));}
		return new CraftingPattern(input,output,tag.read("Machine",GlobalPos.CODEC).orElse(null),tag.read("InputSide",Direction.CODEC).orElse(Direction.UP),tag.read("OutputSide",Direction.CODEC).orElse(Direction.DOWN),tag.getStringOr("Block",""),tag.getBooleanOr("Manual",false));
	}
	/**
	 * Expects at least nine inputs and nine outputs. With no machine and every slot empty, the
	 * card is cleared instead. Otherwise the card's stack size is set to 1 and only non-empty
	 * slots are stored, which read then restores as empty. Other custom-data keys on the card are
	 * kept.
	 */
	public void write(ItemStack card, HolderLookup.Provider lookup) {
		if(machine==null && inputs.stream().allMatch(ItemStack::isEmpty) && outputs.stream().allMatch(ItemStack::isEmpty)){clear(card);return;}
		card.set(DataComponents.MAX_STACK_SIZE,1); var tag = new CompoundTag();
		tag.putBoolean("Manual",manual);
		for(int i=0;i<9;i++){if(!inputs.get(i).isEmpty())tag.store("In"+i,ItemStack.CODEC,lookup.createSerializationContext(NbtOps.INSTANCE),inputs.get(i));if(!outputs.get(i).isEmpty())tag.store("Out"+i,ItemStack.CODEC,lookup.createSerializationContext(NbtOps.INSTANCE),outputs.get(i));}
		if(machine!=null)tag.store("Machine",GlobalPos.CODEC,machine);tag.store("InputSide",Direction.CODEC,inputSide);tag.store("OutputSide",Direction.CODEC,outputSide);tag.putString("Block",machineBlock);
		CustomData.update(DataComponents.CUSTOM_DATA,card,root->root.put("Pattern",tag));
	}
	/**
	 * Removes only the Pattern key, drops the custom-data component when nothing else is left, and
	 * sets the stack size back to 64.
	 */
	public static void clear(ItemStack card){var data=card.getOrDefault(DataComponents.CUSTOM_DATA,CustomData.EMPTY).copyTag();data.remove("Pattern");if(data.isEmpty())card.remove(DataComponents.CUSTOM_DATA);else card.set(DataComponents.CUSTOM_DATA,CustomData.of(data));card.set(DataComponents.MAX_STACK_SIZE,64);}
	/**
	 * Only the machine and slot keys count, so a card holding just sides, a block or the manual
	 * flag is still blank.
	 */
	public static boolean blank(ItemStack card){var tag=card.getOrDefault(DataComponents.CUSTOM_DATA,CustomData.EMPTY).copyTag().getCompoundOrEmpty("Pattern");if(tag.contains("Machine"))return false;for(int i=0;i<9;i++)if(tag.contains("In"+i)||tag.contains("Out"+i))return false;return true;}
	/**
	 * Each slot is copied with a count of 1, so recipe matching ignores stack sizes.
	 */
	public CraftingInput input() {
		return CraftingInput.of(3,3,inputs.stream().map(stack -> stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1)).toList());
	}
	public Optional<RecipeHolder<CraftingRecipe>> recipe(ServerLevel level) {
		return level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING,input(),level);
	}
	// Crafting-table patterns take their output from the matching recipe; processing patterns are kept as entered
	public CraftingPattern validate(ServerLevel level) {
		// If no recipe matches, all nine outputs stay empty and valid() then rejects the pattern;
		// otherwise the assembled result sits in output slot 0.
		if(processing()) return this; var outs=new ArrayList<>(Collections.nCopies(9,ItemStack.EMPTY)); recipe(level).ifPresent(found -> outs.set(0,found.value().assemble(input())));
		// The rebuilt pattern has no machine, so it is not manual, and each input is cut to one
		// item.
		return new CraftingPattern(inputs.stream().map(stack -> stack.isEmpty()?ItemStack.EMPTY:stack.copyWithCount(1)).toList(),outs,null,inputSide,outputSide,"");
	}
	/**
	 * A processing pattern needs a machine, so a manual pattern without one fails. Every pattern
	 * also needs at least one non-empty input and output.
	 */
	public boolean valid() {
		return (!processing() || machine != null) && inputs.stream().anyMatch(stack -> !stack.isEmpty()) && outputs.stream().anyMatch(stack -> !stack.isEmpty());
	}
}
