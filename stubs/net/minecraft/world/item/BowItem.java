// Stand-in for the host's BowItem (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class BowItem {
}
