// Stand-in for the host's ServerLivingEntityEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.entity.event.v1;

public class ServerLivingEntityEvents {
}
