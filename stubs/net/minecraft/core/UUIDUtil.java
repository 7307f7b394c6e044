// Stand-in for the host's UUIDUtil (skeleton; members follow the mod's calls).
package net.minecraft.core;

public class UUIDUtil {
}
