// Stand-in for the host's ItemUtils (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class ItemUtils {
}
