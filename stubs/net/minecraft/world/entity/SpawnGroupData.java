// Stand-in for the host's SpawnGroupData (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class SpawnGroupData {
}
