// Stand-in for the host's AbstractContainerMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
