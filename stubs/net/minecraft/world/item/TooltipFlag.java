// Stand-in for the host's TooltipFlag (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class TooltipFlag {
}
