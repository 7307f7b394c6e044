// Stand-in for the host's SpawnPlacementTypes (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class SpawnPlacementTypes {
}
