// Stand-in for the host's ClipContext (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class ClipContext {
}
