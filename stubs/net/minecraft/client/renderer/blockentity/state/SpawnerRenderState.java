// Stand-in for the host's SpawnerRenderState (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.blockentity.state;

public interface SpawnerRenderState {
}
