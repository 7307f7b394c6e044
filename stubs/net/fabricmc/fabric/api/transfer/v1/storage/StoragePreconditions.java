// Stand-in for the host's StoragePreconditions (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.storage;

public class StoragePreconditions {
}
