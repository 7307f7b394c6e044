// Stand-in for the host's SynchedEntityData (skeleton; members follow the mod's calls).
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
