// Stand-in for Minecraft's IntegratedServer: the singleplayer server, run in-process by the launcher.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
}
