// Stand-in for the host's IronGolemRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.entity;

public class IronGolemRenderer {
}
