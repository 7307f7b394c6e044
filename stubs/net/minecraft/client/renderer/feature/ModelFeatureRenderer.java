// Stand-in for the host's ModelFeatureRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
}
