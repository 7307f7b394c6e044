// Stand-in for the host's ContainerStorage (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.item;

public class ContainerStorage {
}
