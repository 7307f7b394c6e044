/*
 * After an End City piece handles a structure data marker, places ship guards through
 * EndAlienPirate.guardShip for markers whose name starts with Elytra, the marker vanilla uses on
 * end ships.
 */
package dev.ixravo.mixin;

import dev.ixravo.entity.EndAlienPirate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.structures.EndCityPieces;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EndCityPieces.EndCityPiece.class)
abstract class EndShipPiratesMixin {
	@Inject(method = "handleDataMarker", at = @At("TAIL"))
	private void ixravo$shipGuards(String function, BlockPos pos,
		ServerLevelAccessor level, RandomSource random, BoundingBox box, CallbackInfo ci) {
		// The bounding box check keeps guard placement to markers inside the region being
		// generated right now.
		if (function.startsWith("Elytra") && box.isInside(pos))
			EndAlienPirate.guardShip(level, pos);
	}
}
