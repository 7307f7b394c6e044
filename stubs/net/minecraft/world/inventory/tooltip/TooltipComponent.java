// Stand-in for the host's TooltipComponent (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
