// Stand-in for the host's ContainerItemContext (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.context;

public class ContainerItemContext {
}
