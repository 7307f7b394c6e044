// Stand-in for the host's SpawnPlacements (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class SpawnPlacements {
}
