/*
 * Calls WaxWards.steerTetheredMob at the end of every Mob.serverAiStep, so the steering comes
 * after the mob's own AI step and can override where it was heading.
 */
package dev.ixravo.mixin;

import dev.ixravo.block.WaxWards;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Steers an enemy standing on a tethering rune along the rune cells, each server AI step. */
@Mixin(Mob.class)
abstract class TetheredMobSteeringMixin {
	@Inject(method = "serverAiStep", at = @At("TAIL"))
	private void ixravo$steerOnRune(CallbackInfo ci) {
		WaxWards.steerTetheredMob((Mob) (Object) this);
	}
}
