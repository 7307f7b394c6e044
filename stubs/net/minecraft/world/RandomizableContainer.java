// Stand-in for the host's RandomizableContainer (skeleton; members follow the mod's calls).
package net.minecraft.world;

public class RandomizableContainer {
}
