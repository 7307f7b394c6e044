// Stand-in for the host's ServerEntityEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.event.lifecycle.v1;

public class ServerEntityEvents {
}
