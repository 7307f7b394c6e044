// Stand-in for the host's BlockBehaviour (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
}
