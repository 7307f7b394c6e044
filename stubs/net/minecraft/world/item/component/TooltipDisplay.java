// Stand-in for the host's TooltipDisplay (skeleton; members follow the mod's calls).
package net.minecraft.world.item.component;

public class TooltipDisplay {
}
