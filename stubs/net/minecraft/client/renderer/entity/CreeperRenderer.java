// Stand-in for Minecraft's CreeperRenderer: the Creeper renderer (a model and texture; nothing is drawn).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.Creeper;

/**
 * Uses a plain EntityModel with no charged-creeper layer and no swelling scale, unlike Minecraft,
 * which uses CreeperModel and adds both.
 */
public class CreeperRenderer extends MobRenderer<Creeper, CreeperRenderState, EntityModel<CreeperRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/creeper/creeper.png");

    public CreeperRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>(context.bakeLayer(ModelLayers.CREEPER)) { }, 0.5F);
    }

    @Override
    public CreeperRenderState createRenderState() {
        return new CreeperRenderState();
    }

    @Override
    public Identifier getTextureLocation(CreeperRenderState state) {
        return TEXTURE;
    }
}
