// Stand-in for the host's ContainerHelper (skeleton; members follow the mod's calls).
package net.minecraft.world;

public class ContainerHelper {
}
