// Stand-in for the host's FluidTags (skeleton; members follow the mod's calls).
package net.minecraft.tags;

public class FluidTags {
}
