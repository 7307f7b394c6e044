// Stand-in for the host's SnapshotParticipant (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.transaction.base;

public class SnapshotParticipant<T> {
}
