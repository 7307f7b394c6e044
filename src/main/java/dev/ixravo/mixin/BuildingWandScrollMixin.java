/*
 * Intercepts client mouse-wheel scrolling before vanilla handles it and offers the vertical amount
 * to the bag preview, inventory scroll and building wand in turn.
 */
package dev.ixravo.mixin;

import dev.ixravo.BagPreview;
import dev.ixravo.BuildingWandKey;
import dev.ixravo.InventoryScroll;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
abstract class BuildingWandScrollMixin {
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void ixravo$scrollWand(long window, double horizontal, double vertical,
            CallbackInfo callback) {
        // The first handler that returns true takes the scroll, later ones are not asked, and the
        // vanilla handling is cancelled.
        if (BagPreview.scroll(vertical) || InventoryScroll.scroll(vertical)
                || BuildingWandKey.scroll(vertical)) callback.cancel();
    }
}
