// Stand-in for the host's CreativeModeTab (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class CreativeModeTab {
}
