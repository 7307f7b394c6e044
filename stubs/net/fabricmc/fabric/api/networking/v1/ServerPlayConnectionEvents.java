// Stand-in for the host's ServerPlayConnectionEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.networking.v1;

public class ServerPlayConnectionEvents {
}
