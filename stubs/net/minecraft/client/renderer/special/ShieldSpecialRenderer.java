// Stand-in for the host's ShieldSpecialRenderer (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.special;

public class ShieldSpecialRenderer {
}
