// Stand-in for the host's Items (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class Items {
}
