// Stand-in for the host's ServerLevelEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.event.lifecycle.v1;

public class ServerLevelEvents {
}
