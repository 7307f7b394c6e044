/*
 * When the slot belongs to an InfusedFurnaceMenu, its placement check is decided solely by
 * XpBuffer.accepts; in every other furnace menu the vanilla check runs unchanged.
 */
package dev.ixravo.mixin;

import dev.ixravo.block.InfusedFurnaceMenu;
import dev.ixravo.block.XpBuffer;

import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.FurnaceFuelSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** In an Infused Furnace, the fuel slot takes only what {@link XpBuffer#accepts}. */
@Mixin(FurnaceFuelSlot.class)
abstract class InfusedFurnaceFuelSlotMixin {
	/**
	 * The menu the slot was created for, used to tell an Infused Furnace from ordinary furnaces.
	 */
	@Shadow
	@Final
	private AbstractFurnaceMenu menu;

	@Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
	private void ixravo$requirePowerCrystal( ItemStack stack, CallbackInfoReturnable<Boolean> result ) {
		// Setting a return value at HEAD cancels the vanilla fuel test entirely.
		if (menu instanceof InfusedFurnaceMenu)
			result.setReturnValue(XpBuffer.accepts(stack));
	}
}
