package dev.ixravo.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Position access for the recipe-tree hit area and geometry. */
@Mixin(AbstractContainerScreen.class)
public interface DaldaLorHostAccess {

    /**
     * Expose the container's screen origin, leftPos and topPos, which the recipe-tree hit area and
     * geometry are offset from.
     */
    @Accessor("leftPos")
    int ixravo$left();

    @Accessor("topPos")
    int ixravo$top();

}
