// Stand-in for the host's ItemUseAnimation (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class ItemUseAnimation {
}
