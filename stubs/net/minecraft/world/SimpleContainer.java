// Stand-in for the host's SimpleContainer (skeleton; members follow the mod's calls).
package net.minecraft.world;

public class SimpleContainer {
}
