// Stand-in for the host's ClientPlayConnectionEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.networking.v1;

public class ClientPlayConnectionEvents {
}
