// Stand-in for Minecraft's ModelPart: a named tree of model parts with a pose; nothing is drawn.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;

public class ModelPart {
    private final Map<String, ModelPart> children;
    private final PartPose pose;

    public ModelPart(Map<String, ModelPart> children, PartPose pose) {
        this.children = children;
        this.pose = pose;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        // A missing child gives a new empty part here; Minecraft's throws.
        return child != null ? child : new ModelPart(Map.of(), PartPose.ZERO);
    }

    public void translateAndRotate(PoseStack pose) {
        // Only translates here; Minecraft's also rotates and scales.
        pose.translate(this.pose.x() / 16.0F, this.pose.y() / 16.0F, this.pose.z() / 16.0F);
    }
}
