// Stand-in for the host's PotionContents (skeleton; members follow the mod's calls).
package net.minecraft.world.item.alchemy;

public class PotionContents {
}
