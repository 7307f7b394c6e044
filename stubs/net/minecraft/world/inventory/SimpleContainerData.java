// Stand-in for the host's SimpleContainerData (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class SimpleContainerData {
}
