// Stand-in for the host's Difficulty (skeleton; members follow the mod's calls).
package net.minecraft.world;

public class Difficulty {
}
