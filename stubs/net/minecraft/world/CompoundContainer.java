// Stand-in for the host's CompoundContainer (skeleton; members follow the mod's calls).
package net.minecraft.world;

public class CompoundContainer {
}
