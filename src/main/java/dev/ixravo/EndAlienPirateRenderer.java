/*
 * Renders the end alien pirate with the vex model and animations, only swapping in its own
 * texture.
 */
package dev.ixravo;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VexRenderer;
import net.minecraft.client.renderer.entity.state.VexRenderState;
import net.minecraft.resources.Identifier;

final class EndAlienPirateRenderer extends VexRenderer {
	EndAlienPirateRenderer(final EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public Identifier getTextureLocation(final VexRenderState state) {
		// The same texture is returned whatever the state holds.
		return IxraVo.id("textures/entity/end_alien_pirate.png");
	}
}
