// Stand-in for the host's FishingRodItem (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class FishingRodItem {
}
