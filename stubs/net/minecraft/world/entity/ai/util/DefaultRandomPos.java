// Stand-in for the host's DefaultRandomPos (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.ai.util;

public class DefaultRandomPos {
}
