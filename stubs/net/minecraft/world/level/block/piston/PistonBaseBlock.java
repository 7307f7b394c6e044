// Stand-in for the host's PistonBaseBlock (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block.piston;

public class PistonBaseBlock {
}
