// Stand-in for Minecraft's DedicatedServer: a server with a spawn protection radius.
package net.minecraft.server.dedicated;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    /**
     * Fixed at 16 here; Minecraft reads it from the server properties.
     */
    private int spawnProtectionRadius = 16;

    public int spawnProtectionRadius() {
        return spawnProtectionRadius;
    }
}
