/*
 * Rewrites the texture identifier argument at the head of the extractor's blit methods, so
 * whatever GuiThemes.texture returns is the only identifier the original method body ever sees.
 */
package dev.ixravo.mixin;

import dev.ixravo.GuiThemes;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Passes the textures of {@code innerBlit} and both {@code blitSprite}
 * overloads through {@link GuiThemes#texture}, so the active theme can
 * replace them.
 */
@Mixin(GuiGraphicsExtractor.class)
abstract class GuiThemeTexturesMixin {
	/**
	 * With argsOnly and a single Identifier parameter, Mixin picks that argument, the texture,
	 * without needing an index.
	 */
	@ModifyVariable(
		method = "innerBlit(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIIFFFFI)V",
		at = @At("HEAD"),
		argsOnly = true
	)
	private Identifier ixravo$panel(Identifier id) {
		return GuiThemes.texture(id);
	}

	/**
	 * One handler serves both overloads; each has exactly one Identifier parameter, so the same
	 * implicit selection applies.
	 */
	@ModifyVariable(
		method = {
			"blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIII)V",
			"blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIIIIIII)V"
		},
		at = @At("HEAD"),
		argsOnly = true
	)
	private Identifier ixravo$widget(Identifier id) {
		return GuiThemes.texture(id);
	}
}
