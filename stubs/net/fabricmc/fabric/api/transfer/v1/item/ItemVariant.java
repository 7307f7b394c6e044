// Stand-in for the host's ItemVariant (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.item;

public interface ItemVariant {
}
