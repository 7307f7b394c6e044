/*
 * Lets EchoCairns take over a dying player's equipment drop. When capture returns true for a
 * server player, the vanilla dropEquipment is cancelled, so it drops nothing.
 */
package dev.ixravo.mixin;

import dev.ixravo.EchoCairns;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
abstract class EchoCairnDeathMixin {
	@Inject(method = "dropEquipment", at = @At("HEAD"), cancellable = true)
	private void save(ServerLevel world, CallbackInfo ci) {
		Player player = (Player) (Object) this;
		// Only ServerPlayer instances reach capture; any other player always gets vanilla
		// dropping.
		if (player instanceof ServerPlayer splayer && EchoCairns.capture(splayer))
			ci.cancel();
	}
}
