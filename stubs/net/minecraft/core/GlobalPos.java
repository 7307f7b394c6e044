// Stand-in for the host's GlobalPos (skeleton; members follow the mod's calls).
package net.minecraft.core;

public class GlobalPos {
}
