// Stand-in for the host's Potion (skeleton; members follow the mod's calls).
package net.minecraft.world.item.alchemy;

public class Potion {
}
