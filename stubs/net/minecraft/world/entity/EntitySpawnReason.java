// Stand-in for the host's EntitySpawnReason (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class EntitySpawnReason {
}
