// Stand-in for the host's ItemStorage (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.item;

public class ItemStorage {
}
