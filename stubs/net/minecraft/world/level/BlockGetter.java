// Stand-in for the host's BlockGetter (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class BlockGetter {
}
