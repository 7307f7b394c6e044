/*
 * Injects at the head of three sided-access methods of each listed machine and of
 * AbstractFurnaceBlockEntity, asking MachinePorts first. A non-null answer becomes the result and
 * skips the machine's code, and null lets the original method run. Each handler acts only when the
 * instance is a WorldlyContainer.
 */
package dev.ixravo.mixin;

import dev.ixravo.block.AtomicReconstructorBlockEntity;
import dev.ixravo.block.GrindingMachineBlockEntity;
import dev.ixravo.block.InfusedFurnaceBlockEntity;
import dev.ixravo.block.PhaseTransformerBlockEntity;
import dev.ixravo.block.QuarryBlockEntity;
import dev.ixravo.configuration.MachinePorts;
import dev.ixravo.solar.SolarBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wires the port settings into the machines' sided item access; a null answer
 * from {@link MachinePorts} leaves the machine's own result. {@code require = 0}:
 * a missing method degrades to the machine's normal behaviour instead of crashing.
 */
@Mixin({
	// AbstractFurnaceBlockEntity is targeted directly, so its subclasses are covered unless they
	// override these methods.
	GrindingMachineBlockEntity.class, InfusedFurnaceBlockEntity.class,
	QuarryBlockEntity.class, AtomicReconstructorBlockEntity.class, PhaseTransformerBlockEntity.class,
	SolarBlockEntity.class, AbstractFurnaceBlockEntity.class })
abstract class MachineItemPortsMixin {
	@Inject( method = "getSlotsForFace", at = @At("HEAD"), cancellable = true, require = 0 )
	private void slots( Direction direction, CallbackInfoReturnable<int[]> cir ) {
		// Double cast through Object: every target is a BlockEntity, but the mixin class is not
		// known to be one at compile time.
		BlockEntity machine = (BlockEntity)(Object)this;
		// Guard for targets that do not implement WorldlyContainer; for them the original result
		// always stands.
		if (this instanceof WorldlyContainer container) {
			int[] slots = MachinePorts.slots(container, machine, direction);
			if (slots != null)
				cir.setReturnValue(slots);
		}
	}

	@Inject( method = "canPlaceItemThroughFace", at = @At("HEAD"), cancellable = true, require = 0 )
	private void insert( int slot, ItemStack stack, Direction direction, CallbackInfoReturnable<Boolean> cir ) {
		BlockEntity machine = (BlockEntity)(Object)this;
		if (this instanceof WorldlyContainer container) {
			// The final true marks an insertion query; extract calls the same method with false.
			Boolean accepted = MachinePorts.item(container, machine, slot, stack, direction, true);
			if (accepted != null)
				cir.setReturnValue(accepted);
		}
	}

	@Inject( method = "canTakeItemThroughFace", at = @At("HEAD"), cancellable = true, require = 0 )
	private void extract( int slot, ItemStack stack, Direction direction, CallbackInfoReturnable<Boolean> cir ) {
		BlockEntity machine = (BlockEntity)(Object)this;
		if (this instanceof WorldlyContainer container) {
			Boolean allowed = MachinePorts.item(container, machine, slot, stack, direction, false);
			if (allowed != null)
				cir.setReturnValue(allowed);
		}
	}
}
