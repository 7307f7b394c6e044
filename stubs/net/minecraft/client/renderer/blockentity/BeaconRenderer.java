// Stand-in for the host's BeaconRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.blockentity;

public class BeaconRenderer {
}
