// Stand-in for the host's QuartPos (skeleton; members follow the mod's calls).
package net.minecraft.core;

public class QuartPos {
}
