package dev.ixravo.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Sets the deferred tooltip of the graphics extractor. */
@Mixin(GuiGraphicsExtractor.class)
interface GuiTooltipAccessor {
	/**
	 * Setter only. It replaces whatever runnable was deferred before.
	 */
	@Accessor("deferredTooltip")
	void ixravo$setDeferredTooltip(Runnable tooltip);
}
