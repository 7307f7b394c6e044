package dev.ixravo.mixin;

import dev.ixravo.block.AtomicReconstructorBlockEntity;
import dev.ixravo.block.GrindingMachineBlockEntity;
import dev.ixravo.block.InfusedFurnaceBlockEntity;
import dev.ixravo.block.PhaseTransformerBlockEntity;
import dev.ixravo.block.PumpBlockEntity;
import dev.ixravo.block.QuarryBlockEntity;
import dev.ixravo.configuration.MachinePorts;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The automation half of Port Config: a switched-off machine stops working
 * entirely, as its whole tick is cancelled. {@code require = 0}: a missing
 * tick method degrades to the machine's normal behaviour instead of crashing.
 */
@Mixin({
	// Unlike the item-port list, this includes the pump and leaves out solar and vanilla furnaces.
	GrindingMachineBlockEntity.class, InfusedFurnaceBlockEntity.class,
	QuarryBlockEntity.class, AtomicReconstructorBlockEntity.class, PhaseTransformerBlockEntity.class,
	PumpBlockEntity.class })
abstract class MachineWorkControlMixin {
	// Whichever of tick and mine a target has gets hooked. Cancelling at HEAD skips everything
	// that call would do, progress and output included.
	@Inject( method = { "tick", "mine" }, at = @At("HEAD"), cancellable = true, require = 0 )
	private void stopped( CallbackInfo info ) {
		if (!MachinePorts.working((BlockEntity)(Object)this))
			info.cancel();
	}
}
