/*
 * Rewrites the damage amount at the start of Player.actuallyHurt, so
 * ExperienceArmorItem.absorbDamage can lower it before the rest of that method runs. The damage
 * source is read from the same call's arguments.
 */
package dev.ixravo.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.ixravo.item.ExperienceArmorItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Worn experience armour pays stored XP for part of the damage a player takes. */
@Mixin(Player.class)
abstract class ExperienceArmorDamageMixin {
	@ModifyVariable(method = "actuallyHurt", at = @At("HEAD"), argsOnly = true)
	private float ixravo$payWithExperience(float amount, @Local(argsOnly = true) DamageSource source) {
		// The cast through Object is needed because the mixin class is not a Player subtype at
		// compile time; players that are not ServerPlayers keep the amount unchanged.
		return (Object) this instanceof ServerPlayer player ? ExperienceArmorItem.absorbDamage(player, source, amount) : amount;
	}
}
