// Stand-in for the host's BucketItem (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class BucketItem {
}
