// Stand-in for the host's Unit (skeleton; members follow the mod's calls).
package net.minecraft.util;

public class Unit {
}
