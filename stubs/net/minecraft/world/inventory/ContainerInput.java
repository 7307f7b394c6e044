// Stand-in for the host's ContainerInput (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class ContainerInput {
}
