/*
 * Adds a PortSettings object to every BlockEntity, reachable through ConfiguredMachine, and stores
 * it as a list of ints under the key IxraVoPorts. Reading runs on every load, while writing runs
 * only for block entities MachinePorts reports as supported.
 */
package dev.ixravo.mixin;

import com.mojang.serialization.Codec;

import dev.ixravo.configuration.ConfiguredMachine;
import dev.ixravo.configuration.MachinePorts;
import dev.ixravo.configuration.PortSettings;

import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Loads and saves what Port Config chose along with the block entity. */
@Mixin(BlockEntity.class)
abstract class MachinePortPersistenceMixin implements ConfiguredMachine {
	/**
	 * Created once per block entity and, being final, never replaced, so callers can hold and
	 * mutate the returned instance.
	 */
	@Unique
	private final PortSettings ixravo$ports = new PortSettings();

	@Override
	public PortSettings ixravo$ports() {
		return ixravo$ports;
	}

	@Inject( method = "loadAdditional", at = @At("HEAD") )
	private void portsLoad( ValueInput in, CallbackInfo info ) {
		// A missing key yields an empty list, so decode still runs rather than being skipped.
		ixravo$ports.decode(in.read("IxraVoPorts", Codec.INT.listOf()).orElse(List.of()));
	}

	@Inject( method = "saveAdditional", at = @At("HEAD") )
	private void portsSave( ValueOutput out, CallbackInfo info ) {
		// Unsupported block entities write no key, so their saves stay free of port data.
		if (MachinePorts.supported((BlockEntity)(Object)this))
			out.store("IxraVoPorts", Codec.INT.listOf(), ixravo$ports.encode());
	}
}
