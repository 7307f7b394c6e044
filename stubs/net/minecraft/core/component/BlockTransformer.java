// Stand-in for the host's BlockTransformer (skeleton; members follow the mod's calls).
package net.minecraft.core.component;

public class BlockTransformer {
}
