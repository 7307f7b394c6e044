// Stand-in for the host's TagKey (skeleton; members follow the mod's calls).
package net.minecraft.tags;

public class TagKey<T> {
}
