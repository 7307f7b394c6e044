// Stand-in for Minecraft's EntityModelSet: bakes model layers by id (empty parts here).
package net.minecraft.client.model.geom;

import java.util.Map;

public class EntityModelSet {
    /**
     * Always an empty part here; Minecraft's bakes the layer definition registered for the id.
     */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        return new ModelPart(Map.of(), PartPose.ZERO);
    }
}
