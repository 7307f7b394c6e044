/*
 * Renders the blue creeper with the vanilla creeper renderer and changes only the texture it
 * returns.
 */
package dev.ixravo;

import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;
import net.minecraft.resources.Identifier;

final class BlueCreeperRenderer extends CreeperRenderer {
    BlueCreeperRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(CreeperRenderState state) {
        // Returns one fixed texture for every creeper render state.
        return IxraVo.id("textures/entity/blue_creeper.png");
    }
}
