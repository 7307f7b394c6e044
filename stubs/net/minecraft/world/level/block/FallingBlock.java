// Stand-in for the host's FallingBlock (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block;

public class FallingBlock {
}
