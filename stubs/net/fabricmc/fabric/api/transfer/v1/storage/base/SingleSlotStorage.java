// Stand-in for the host's SingleSlotStorage (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.storage.base;

public interface SingleSlotStorage<T> {
}
