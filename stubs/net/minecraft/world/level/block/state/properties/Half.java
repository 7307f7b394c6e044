// Stand-in for the host's Half (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block.state.properties;

public class Half {
}
