// Stand-in for the host's BaseFireBlock (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block;

public class BaseFireBlock {
}
