// Stand-in for Minecraft's GoatModel: the goat part tree.
package net.minecraft.client.model.animal.goat;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.GoatRenderState;

/**
 * No setupAnim override here, so the goat is never posed.
 */
public class GoatModel extends EntityModel<GoatRenderState> {
    public GoatModel(ModelPart root) {
        super(root);
    }
}
