// Stand-in for Minecraft's PiglinRenderer: the piglin renderer, adult and baby layers (nothing is drawn).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.state.PiglinRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.piglin.Piglin;

public class PiglinRenderer extends MobRenderer<Piglin, PiglinRenderState, EntityModel<PiglinRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/piglin/piglin.png");

    public PiglinRenderer(EntityRendererProvider.Context context, ModelLayerLocation adult, ModelLayerLocation baby,
            ModelLayerLocation adultArmor, ModelLayerLocation babyArmor) {
        // The baby and armor layers go unused; Minecraft bakes a baby model and an armor layer
        // from them.
        super(context, new EntityModel<>(context.bakeLayer(adult)) { }, 0.5F);
    }

    @Override
    public PiglinRenderState createRenderState() {
        return new PiglinRenderState();
    }

    @Override
    public Identifier getTextureLocation(PiglinRenderState state) {
        return TEXTURE;
    }
}
