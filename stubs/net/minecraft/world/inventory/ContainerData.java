// Stand-in for the host's ContainerData (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class ContainerData {
}
