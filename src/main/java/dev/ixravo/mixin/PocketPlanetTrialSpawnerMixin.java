/*
 * Makes trial spawners spawn nothing in levels where PocketPlanets.allowsMobSpawns returns false,
 * by short-circuiting spawnMob with an empty result.
 */
package dev.ixravo.mixin;

import dev.ixravo.world.PocketPlanets;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin( TrialSpawner.class )
abstract class PocketPlanetTrialSpawnerMixin {
	@Inject( method = "spawnMob", at = @At("HEAD"), cancellable = true )
	private void ixravo$disablePlanetTrialSpawner( ServerLevel level, BlockPos pos, CallbackInfoReturnable<Optional<UUID>> callback ) {
		if (!PocketPlanets.allowsMobSpawns(level)) {
			// Only the spawn attempt is replaced here; the rest of the trial spawner's logic still
			// runs and gets no mob UUID back.
			callback.setReturnValue(Optional.empty());
		}
	}
}
