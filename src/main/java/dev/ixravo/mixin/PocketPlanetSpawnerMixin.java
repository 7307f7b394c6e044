/*
 * Skips BaseSpawner's server tick in any level where PocketPlanets.allowsMobSpawns returns false.
 */
package dev.ixravo.mixin;

import dev.ixravo.world.PocketPlanets;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BaseSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin( BaseSpawner.class )
abstract class PocketPlanetSpawnerMixin {
	@Inject( method = "serverTick", at = @At("HEAD"), cancellable = true )
	private void ixravo$disablePlanetSpawner( ServerLevel level, BlockPos pos, CallbackInfo callback ) {
		// Cancelling at HEAD skips the entire tick, so nothing in it runs, spawning included, for
		// as long as the level disallows spawns.
		if (!PocketPlanets.allowsMobSpawns(level))
			callback.cancel();
	}
}
