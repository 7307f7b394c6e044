// Stand-in for the host's CreeperRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity;

public class CreeperRenderer {
}
