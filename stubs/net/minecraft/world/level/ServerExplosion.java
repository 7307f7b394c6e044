// Stand-in for the host's ServerExplosion (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class ServerExplosion {
}
