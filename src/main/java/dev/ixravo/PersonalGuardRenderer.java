/*
 * Iron golem renderer that keeps the parent's model and drawing but gives every personal guard
 * this mod's own texture.
 */
package dev.ixravo;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.resources.Identifier;

final class PersonalGuardRenderer extends IronGolemRenderer {
    private static final Identifier TEXTURE = IxraVo.id("textures/entity/personal_iron_guard.png");

    PersonalGuardRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(IronGolemRenderState state) {
        // The render state is ignored, so every guard gets the same texture.
        return TEXTURE;
    }
}
