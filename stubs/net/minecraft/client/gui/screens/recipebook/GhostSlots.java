// Stand-in for the host's GhostSlots (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens.recipebook;

public class GhostSlots {
}
