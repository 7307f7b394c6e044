// Stand-in for the host's PartPose (skeleton; members follow the mod's calls).
package net.minecraft.client.model.geom;

public class PartPose {
}
