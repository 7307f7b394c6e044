// Stand-in for the host's Tooltip (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.components;

public class Tooltip {
}
