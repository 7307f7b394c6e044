// Stand-in for the host's ClientTickEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

public class ClientTickEvents {
}
