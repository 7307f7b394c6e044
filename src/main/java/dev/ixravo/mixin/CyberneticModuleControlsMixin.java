/*
 * Routes item stack clicks and tooltips through CyberneticModules. A click that drops the cursor
 * stack onto this stack can be claimed by onHost, and a click that puts this stack onto a slot can
 * be claimed by onSlot. A cybernetic piece holding modules shows a BagControls preview as its
 * tooltip image. Each hook runs at the head, and when it claims the event it sets the return
 * value, which skips vanilla handling.
 */
package dev.ixravo.mixin;

import dev.ixravo.item.BagControls;
import dev.ixravo.item.CyberneticModules;
import dev.ixravo.item.Cybernetics;

import java.util.Optional;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
abstract class CyberneticModuleControlsMixin {
	@Inject(method = "overrideOtherStackedOnMe", at = @At("HEAD"), cancellable = true)
	private void modules(ItemStack cursor, Slot slot, ClickAction action,
		Player player, SlotAccess cursorAccess, CallbackInfoReturnable<Boolean> cir) {
		// onHost gets this stack plus the cursor stack, slot, click action, player and cursor
		// access. A true result means it handled the click.
		if (CyberneticModules.onHost((ItemStack) (Object) this, cursor, slot, action, player,
			cursorAccess)) {
			// Returning true from overrideOtherStackedOnMe tells vanilla the click was consumed.
			cir.setReturnValue(true);
		}
	}

	@Inject(method = "overrideStackedOnOther", at = @At("HEAD"), cancellable = true)
	private void other(Slot slot, ClickAction action, Player player,
		CallbackInfoReturnable<Boolean> cir) {
		if (CyberneticModules.onSlot((ItemStack) (Object) this, slot, action, player))
			cir.setReturnValue(true);
	}

	@Inject(method = "getTooltipImage", at = @At("HEAD"), cancellable = true)
	private void preview(CallbackInfoReturnable<Optional<TooltipComponent>> cir) {
		ItemStack self = (ItemStack) (Object) this;
		// Only cybernetic pieces with at least one module get the preview. Empty or non-cybernetic
		// stacks fall through to the vanilla tooltip image.
		if (Cybernetics.piece(self) != null && !CyberneticModules.contents(self).isEmpty()) {
			cir.setReturnValue(Optional.of(new BagControls.Preview(
				CyberneticModules.contents(self), CyberneticModules.selected(self))));
		}
	}
}
