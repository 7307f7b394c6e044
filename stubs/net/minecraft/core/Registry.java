// Stand-in for the host's Registry (skeleton; members follow the mod's calls).
package net.minecraft.core;

public class Registry<T> {
}
