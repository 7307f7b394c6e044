/*
 * Renders BlackPhillip with the vanilla goat model, a 0.7 shadow radius and its own skin. An extra
 * eyes layer draws a second texture in the eyes render type on top of the body. Each render state
 * it creates starts with both horns enabled.
 */
package dev.ixravo;

import dev.ixravo.entity.BlackPhillip;

import net.minecraft.client.model.animal.goat.GoatModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.GoatRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

final class BlackPhillipRenderer
        extends MobRenderer<BlackPhillip, GoatRenderState, GoatModel> {
    private static final Identifier TEXTURE = IxraVo.id("textures/entity/black_phillip.png");
    /**
     * Built once, with the other static fields, and shared by each renderer's eyes layer.
     */
    private static final RenderType EYES = RenderTypes.eyes(
            IxraVo.id("textures/entity/black_phillip_eyes.png")
    );

    BlackPhillipRenderer(EntityRendererProvider.Context context) {
        super(context, new GoatModel(context.bakeLayer(ModelLayers.GOAT)), 0.7F);
        // An anonymous EyesLayer is used only to supply the eye render type above.
        addLayer(new EyesLayer<>(this) {
            @Override
            public RenderType renderType() {
                return EYES;
            }
        });
    }

    @Override
    public GoatRenderState createRenderState() {
        GoatRenderState state = new GoatRenderState();
        // Both horn flags are set here, when the state object is created.
        state.hasLeftHorn = true;
        state.hasRightHorn = true;
        return state;
    }

    @Override
    public Identifier getTextureLocation(GoatRenderState state) {
        return TEXTURE;
    }
}
