/*
 * Exposes a container screen's private image width and height for reading and writing, so other
 * mixins can resize screens. @Mutable lets the setters write the fields even if they are declared
 * final.
 */
package dev.ixravo.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface ContainerScreenDimensionsAccessor {
	@Accessor("imageWidth")
	int ixravo$imageWidth();

	@Accessor("imageHeight")
	int ixravo$imageHeight();

	@Mutable
	@Accessor("imageWidth")
	void ixravo$setImageWidth(int v);

	@Mutable
	@Accessor("imageHeight")
	void ixravo$setImageHeight(int v);
}
