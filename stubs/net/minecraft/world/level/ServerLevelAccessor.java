// Stand-in for the host's ServerLevelAccessor (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class ServerLevelAccessor {
}
