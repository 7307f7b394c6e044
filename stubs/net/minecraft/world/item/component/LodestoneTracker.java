// Stand-in for the host's LodestoneTracker (skeleton; members follow the mod's calls).
package net.minecraft.world.item.component;

public class LodestoneTracker {
}
