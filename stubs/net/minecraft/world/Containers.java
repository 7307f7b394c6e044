// Stand-in for the host's Containers (skeleton; members follow the mod's calls).
package net.minecraft.world;

public class Containers {
}
