// Stand-in for the host's BlockTags (skeleton; members follow the mod's calls).
package net.minecraft.tags;

public class BlockTags {
}
