// Stand-in for the host's ContainerLevelAccess (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class ContainerLevelAccess {
}
