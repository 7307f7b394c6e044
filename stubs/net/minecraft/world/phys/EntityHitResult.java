// Stand-in for the host's EntityHitResult (skeleton; members follow the mod's calls).
package net.minecraft.world.phys;

public class EntityHitResult {
}
