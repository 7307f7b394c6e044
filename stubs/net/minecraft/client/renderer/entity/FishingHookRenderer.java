// Stand-in for Minecraft's FishingHookRenderer: the bobber and its line (nothing is drawn).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.FishingHookRenderState;
import net.minecraft.world.entity.projectile.FishingHook;

/**
 * lineOriginOffset stays zero; Minecraft sets it from the owner's hand.
 */
public class FishingHookRenderer extends EntityRenderer<FishingHook, FishingHookRenderState> {
    public FishingHookRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public FishingHookRenderState createRenderState() {
        return new FishingHookRenderState();
    }
}
