// Stand-in for the host's ServerLevel (skeleton; members follow the mod's calls).
package net.minecraft.server.level;

public class ServerLevel {
}
