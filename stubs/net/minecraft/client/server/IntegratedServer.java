// Stand-in for the host's IntegratedServer (skeleton; members follow the mod's calls).
package net.minecraft.client.server;

public class IntegratedServer {
}
