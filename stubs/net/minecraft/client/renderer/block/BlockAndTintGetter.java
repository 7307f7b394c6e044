// Stand-in for the host's BlockAndTintGetter (skeleton; members follow the mod's calls).
package net.minecraft.client.renderer.block;

public class BlockAndTintGetter {
}
