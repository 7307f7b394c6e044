/*
 * Swaps the recipe book handed to recipe-book screens for DaldaLorUi's version and draws a
 * DaldaLorUi preview before the screen extracts its slots.
 */
package dev.ixravo.mixin;

import dev.ixravo.DaldaLorUi;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractRecipeBookScreen.class)
abstract class DaldaLorBookMixin {

    @Inject(method = "extractSlots", at = @At("HEAD"))
    private void ixravo$previewBehindSlots(GuiGraphicsExtractor g, int mouseX, int mouseY,
                                                    CallbackInfo ci) {
        // Runs at the head, ahead of the slots; the cast through Object is needed because the
        // mixin class isn't a Screen when compiled.
        DaldaLorUi.previewBehindSlots((Screen) (Object) this, g);
    }

    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true)
    private static RecipeBookComponent<?> ixravo$replaceBook(RecipeBookComponent<?> original) {
        // Static because the instance isn't initialized at the constructor's head; the returned
        // component is what the constructor then receives as its argument.
        return DaldaLorUi.replace(original);
    }

}
