// Stand-in for the host's BlockHitResult (skeleton; members follow the mod's calls).
package net.minecraft.world.phys;

public class BlockHitResult {
}
