// Stand-in for the host's BundleItem (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class BundleItem {
}
