// Stand-in for the host's PigRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity;

public class PigRenderer {
}
