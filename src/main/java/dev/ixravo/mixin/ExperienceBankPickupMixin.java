/*
 * Runs ExperienceCollectors.storeMergedPickup with the touching player and this orb at the start
 * of ExperienceOrb.playerTouch, on the server only and before the normal pickup logic.
 */
package dev.ixravo.mixin;

import dev.ixravo.item.ExperienceCollectors;

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A merged orb's extra orbs go into carried XP banks before the normal pickup takes one. */
@Mixin(ExperienceOrb.class)
abstract class ExperienceBankPickupMixin {
	@Inject(method = "playerTouch", at = @At("HEAD"))
	private void ixravo$storeInBanks(Player player, CallbackInfo ci) {
		// The double cast lets the mixin pass itself as the orb it is applied to.
		if (!player.level().isClientSide()) ExperienceCollectors.storeMergedPickup(player, (ExperienceOrb) (Object) this);
	}
}
