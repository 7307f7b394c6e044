package dev.ixravo.mixin;

import dev.ixravo.world.PlanetUpkeep;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suspends a planet that {@link PlanetUpkeep} reports as suspended, by
 * cancelling the whole level tick at its head.
 */
@Mixin( ServerLevel.class )
abstract class PlanetSuspensionMixin {
	/**
	 * Cancelling at HEAD skips everything in this level's tick, such as entities and block ticks,
	 * for as long as it stays suspended.
	 */
	@Inject( method = "tick", at = @At("HEAD"), cancellable = true )
	private void ixravo$suspendUnpoweredPlanet( BooleanSupplier time, CallbackInfo ci ) {
		if (PlanetUpkeep.suspended((ServerLevel)(Object)this))
			ci.cancel();
	}
}
