// Stand-in for Minecraft's PartPose: a model part's offset.
package net.minecraft.client.model.geom;

/**
 * Offset only here; Minecraft's also holds rotation and scale.
 */
public record PartPose(float x, float y, float z) {
    public static final PartPose ZERO = new PartPose(0, 0, 0);

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z);
    }
}
