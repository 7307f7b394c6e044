/*
 * Calls EchoCairns.finishDeath when a server player's die method returns, so it runs after
 * everything die does. The damage source is not used.
 */
package dev.ixravo.mixin;

import dev.ixravo.EchoCairns;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
abstract class EchoCairnDeathLocationMixin {
	@Inject(method = "die", at = @At("RETURN"))
	private void locate(DamageSource source, CallbackInfo ci) {
		EchoCairns.finishDeath((ServerPlayer) (Object) this);
	}
}
