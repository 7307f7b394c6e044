/*
 * Changes the hovered-item tooltip in container screens through two hooks on the same
 * setTooltipForNextFrame call in extractTooltip. First, ItemTooltipDetails.collapse rewrites that
 * call's arguments. Then, right after the call, RecipePreview.tooltip may return a renderer, which
 * GuiTooltipAccessor installs as the deferred tooltip in place of the one just set. The order
 * matters: a preview installed before the call would be overwritten by it.
 */
package dev.ixravo.mixin;

import dev.ixravo.ItemTooltipDetails;
import dev.ixravo.RecipePreview;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/** The hovered item's tooltip in a container screen: details collapsed, recipe preview over it. */
@Mixin(AbstractContainerScreen.class)
abstract class HoveredItemTooltipMixin {
	/**
	 * The screen's own hovered slot, read here to find the item for the preview.
	 */
	@Shadow protected Slot hoveredSlot;

	@ModifyArgs(method = "extractTooltip", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;setTooltipForNextFrame(Lnet/minecraft/client/gui/Font;Ljava/util/List;Ljava/util/Optional;II)V"))
	private void ixravo$collapseDetails(Args args) {
		// Edits the arguments in place, including the tooltip line list, before the game stores
		// the tooltip.
		ItemTooltipDetails.collapse(args);
	}

	/**
	 * Runs after the tooltip is set, so a preview replaces it as the deferred tooltip.
	 */
	@Inject(method = "extractTooltip", at = @At(value = "INVOKE", shift = At.Shift.AFTER,
		target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;setTooltipForNextFrame(Lnet/minecraft/client/gui/Font;Ljava/util/List;Ljava/util/Optional;II)V"))
	private void ixravo$recipePreview(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
		// A null preview leaves the tooltip that was just set in place.
		Runnable preview = RecipePreview.tooltip(graphics, Minecraft.getInstance().font, hoveredSlot.getItem(), mouseX, mouseY);
		if (preview != null) ((GuiTooltipAccessor) graphics).ixravo$setDeferredTooltip(preview);
	}
}
