package dev.ixravo.mixin;

import dev.ixravo.ShoppingList;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draw the pinned shopping list on every container screen, before the carried item is drawn. */
@Mixin(AbstractContainerScreen.class)
abstract class PinnedShoppingListScreenMixin {

  /**
   * Hooking the head of extractCarriedItem draws the list under the carried item, which stays on
   * top.
   */
  @Inject(method = "extractCarriedItem", at = @At("HEAD"))
  private void ixravo$pinnedList(GuiGraphicsExtractor g, int mouseX, int mouseY, CallbackInfo ci) {
    ShoppingList.draw(g);
  }
}
