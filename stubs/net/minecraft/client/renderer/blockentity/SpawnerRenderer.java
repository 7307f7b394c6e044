// Stand-in for the host's SpawnerRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.blockentity;

public class SpawnerRenderer {
}
