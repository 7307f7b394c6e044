// Stand-in for the host's BoneMealItem (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class BoneMealItem {
}
