// Stand-in for the host's ClientChunkEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

public class ClientChunkEvents {
}
