// Stand-in for Minecraft's ChestModel: the chest part tree, posed by lid openness.
package net.minecraft.client.model.object.chest;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

/**
 * No lid posing here; Minecraft's tilts the lid by the openness value.
 */
public class ChestModel extends Model<Float> {
    public ChestModel(ModelPart root) {
        super(root);
    }
}
