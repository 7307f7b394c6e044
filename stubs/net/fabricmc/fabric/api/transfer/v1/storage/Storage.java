// Stand-in for the host's Storage (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.storage;

public interface Storage<T> {
}
