// Stand-in for the host's Item (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class Item {
}
