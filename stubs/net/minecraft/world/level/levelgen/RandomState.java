// Stand-in for Minecraft's RandomState: the noise state of a generator (not modelled).
package net.minecraft.world.level.levelgen;

public class RandomState {
}
