// Stand-in for Minecraft's PlayerModel: the player part tree, wide or slim arms.
package net.minecraft.client.model.player;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends EntityModel<AvatarRenderState> {
    /**
     * The slim flag is ignored here.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
    }
}
