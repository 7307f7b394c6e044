// Stand-in for the host's BlockPlaceContext (skeleton; members follow the mod's calls).
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
