// Stand-in for the host's ServerTickEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.event.lifecycle.v1;

public class ServerTickEvents {
    public static class END_LEVEL_TICK {}
}
