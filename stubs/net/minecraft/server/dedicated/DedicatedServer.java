// Stand-in for the host's DedicatedServer (skeleton; members follow the mod's calls).
package net.minecraft.server.dedicated;

public class DedicatedServer {
}
