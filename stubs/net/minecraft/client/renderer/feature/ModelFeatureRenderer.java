// Stand-in for Minecraft's ModelFeatureRenderer: only its crumbling-overlay record is reached.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {
    }
}
