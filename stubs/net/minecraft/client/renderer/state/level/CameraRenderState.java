// Stand-in for the host's CameraRenderState (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
