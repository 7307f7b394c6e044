/*
 * Intercepts mouse clicks on container screens before vanilla handling. A click
 * RecipeArrowNavigation accepts is consumed first; otherwise a middle click over a sortable slot
 * sends the menu's container id and slot index to the server and is consumed. Every other click
 * falls through to the normal mouseClicked.
 */
package dev.ixravo.mixin;

import dev.ixravo.InventoryHoverAccess;
import dev.ixravo.InventorySortPayload;
import dev.ixravo.RecipeArrowNavigation;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds the middle-click inventory sort to every container screen except the creative one, and the recipe browser link on progress arrows. */
@Mixin(AbstractContainerScreen.class)
abstract class InventorySortMixin implements InventoryHoverAccess {
	/**
	 * Panel origin on screen, subtracted from mouse coordinates to make them panel-relative.
	 */
	@Shadow protected int leftPos;
	@Shadow protected int topPos;

	/**
	 * Exposes the screen's own hovered-slot lookup through InventoryHoverAccess.
	 */
	@Override
	@Invoker("getHoveredSlot")
	public abstract Slot ixravo$hoveredSlot( double mouseX, double mouseY );

	@Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
	private void ixravo$sortInventory( MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> result ) {
		// Double cast through Object because the mixin class is not a subtype of
		// AbstractContainerScreen at compile time.
		AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>)(Object)this;
		LocalPlayer player = Minecraft.getInstance().player;

		// A click on the menu's progress arrow, taken relative to the panel, opens the recipe
		// browser instead.
		if (RecipeArrowNavigation.open(screen.getMenu(), event.x() - leftPos, event.y() - topPos)) {
			// Returning true marks the click handled, and the early return keeps the sort check
			// from also running.
			result.setReturnValue(true);
			return;
		}

		// Sorting needs a middle click, a player, a non-creative screen and a server that accepts
		// the payload type.
		if (event.button() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE || player == null || screen instanceof CreativeModeInventoryScreen || !ClientPlayNetworking.canSend(InventorySortPayload.TYPE))
			return;

		AbstractContainerMenu menu = screen.getMenu();
		// Raw screen coordinates here, unlike the panel-relative ones given to the arrow check.
		Slot slot = ixravo$hoveredSlot(event.x(), event.y());

		// Only when canSort agrees is the click consumed; otherwise vanilla handles the middle
		// click as usual.
		if (InventorySortPayload.canSort(menu, player, slot)) {
			ClientPlayNetworking.send(new InventorySortPayload(menu.containerId, slot.index));
			result.setReturnValue(true);
		}
	}
}
