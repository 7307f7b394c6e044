/*
 * On hard difficulty, filters the creative tab item lists shown on the client, removing each stack
 * that DifficultyRules reports as disabled for the current level. Normal tabs and the search tab
 * both pass through the same return hook.
 */
package dev.ixravo.mixin;

import dev.ixravo.DifficultyRules;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CreativeModeTab.class)
abstract class DifficultyCreativeTabMixin {
	@Inject(method = {"getDisplayItems", "getSearchTabDisplayItems"}, at = @At("RETURN"), cancellable = true)
	private void ixravo$hideWoodenTools(
		CallbackInfoReturnable<Collection<ItemStack>> ci) {
		ClientLevel level = Minecraft.getInstance().level;
		// With no client level loaded, or below hard, the vanilla list is returned unchanged.
		if (level == null || level.getDifficulty() != Difficulty.HARD)
			return;

		// The replacement is a new, unmodifiable list built by Stream.toList.
		ci.setReturnValue(ci.getReturnValue().stream()
			.filter(stack -> !DifficultyRules.disabled(level, stack))
			.toList());
	}
}
