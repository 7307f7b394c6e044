// Stand-in for the host's ClientTooltipComponent (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipComponent {
}
