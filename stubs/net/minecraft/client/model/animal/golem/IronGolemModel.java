// Stand-in for Minecraft's IronGolemModel: the iron golem part tree.
package net.minecraft.client.model.animal.golem;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;

public class IronGolemModel extends EntityModel<IronGolemRenderState> {
    public IronGolemModel(ModelPart root) {
        super(root);
    }

    public ModelPart getFlowerHoldingArm() {
        return root.getChild("right_arm");
    }
}
