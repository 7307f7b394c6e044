/*
 * Draws the bank goblin with the piglin renderer, using the adult and baby piglin model and armour
 * layers, and changes only the skin texture.
 */
package dev.ixravo;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PiglinRenderer;
import net.minecraft.client.renderer.entity.state.PiglinRenderState;
import net.minecraft.resources.Identifier;

final class BankGoblinRenderer extends PiglinRenderer {
    BankGoblinRenderer(EntityRendererProvider.Context context) {
        super(
                context,
                ModelLayers.PIGLIN,
                ModelLayers.PIGLIN_BABY,
                ModelLayers.PIGLIN_ARMOR,
                ModelLayers.PIGLIN_BABY_ARMOR
        );
    }

    @Override
    public Identifier getTextureLocation(PiglinRenderState state) {
        // Returns the same texture for adults and babies, whatever the render state holds.
        return IxraVo.id("textures/entity/bank_goblin.png");
    }
}
