// Stand-in for the host's SpawnEggItem (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class SpawnEggItem {
}
