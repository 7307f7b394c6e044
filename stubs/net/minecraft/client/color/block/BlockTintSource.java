// Stand-in for the host's BlockTintSource (skeleton; members follow the mod's calls).
package net.minecraft.client.color.block;

public class BlockTintSource {
}
