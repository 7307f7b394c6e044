// Stand-in for the host's ClientLifecycleEvents (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

public class ClientLifecycleEvents {
}
