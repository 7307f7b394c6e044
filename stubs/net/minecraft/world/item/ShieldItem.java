// Stand-in for the host's ShieldItem (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class ShieldItem {
}
