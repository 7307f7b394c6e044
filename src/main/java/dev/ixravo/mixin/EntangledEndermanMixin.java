/*
 * Stops an enderman from teleporting when it has the entangled effect, stands on a tether rune or
 * is inside a net. It does this by returning false from teleport before any of teleport's own code
 * runs.
 */
package dev.ixravo.mixin;

import dev.ixravo.ModPotions;
import dev.ixravo.block.WaxWards;

import net.minecraft.world.entity.monster.Enderman;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Enderman.class)
abstract class EntangledEndermanMixin {
	@Inject(method = "teleport(DDD)Z", at = @At("HEAD"), cancellable = true)
	private void ixravo$blockEscape(double x, double y, double z,
		CallbackInfoReturnable<Boolean> callback) {
		Enderman mob = (Enderman) (Object) this;
		if (mob.hasEffect(ModPotions.ENTANGLED) || WaxWards.onTetherRune(mob)
			|| WaxWards.insideNet(mob)) {
			// A false result reports the teleport as failed, so the enderman stays where it is.
			callback.setReturnValue(false);
		}
	}
}
