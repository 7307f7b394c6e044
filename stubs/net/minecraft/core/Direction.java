// Stand-in for the host's Direction (skeleton; members follow the mod's calls).
package net.minecraft.core;

public class Direction {
}
