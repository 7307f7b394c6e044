/*
 * Routes each key press on a container screen to PortableKeys before vanilla handling; when
 * pressed returns true, keyPressed returns true at once, so vanilla handling of that key is
 * skipped.
 */
package dev.ixravo.mixin;

import dev.ixravo.PortableKeys;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands container-screen key presses to {@link PortableKeys}; a key it handles
 * is consumed.
 */
@Mixin(AbstractContainerScreen.class)
abstract class PortableKeyMixin {
	@Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
	private void ixravo$portable(KeyEvent event, CallbackInfoReturnable<Boolean> result) {
		// False lets the original keyPressed run unchanged.
		if (PortableKeys.pressed((AbstractContainerScreen<?>)(Object)this, event))
			result.setReturnValue(true);
	}
}
